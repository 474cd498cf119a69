/*
 * Shows a leaderboard screen whose results are narrowed by filters of four types (sex, event,
 * split, age group). Each filter is a row of tappable text items, placed either in a filter panel
 * that opens over the list or in a bar on the main view. Every tap goes through
 * FilterOnClickListener, which stores the chosen key in selectedFilterMap and then triggers the
 * dependent steps: a new event or sex rebuilds the age-group items, any non-split change reloads
 * the splits, and the split list selects a split and reloads the leaders. Age groups are fetched
 * once during setup into ageGroupFilterMap, while splits and leaders come back through the two
 * loader callbacks. A timer started in onStart and stopped in onStop repeats the split reload, and
 * the panel's open flag holds back leader loads and the progress bar until the panel closes.
 */
package de.cyverix.app.leaderboard;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.commons.lang3.StringUtils;

import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.MeetingBaseActivity;
import de.cyverix.app.common.ProgressBarDelayedStarter;
import de.cyverix.app.common.dom.AgeGroup;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.dom.Filter;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.LeaderboardModule;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.databinding.ActivityLeaderboardBinding;
import de.cyverix.app.databinding.ToolbarBinding;
import de.cyverix.app.leaderboard.dom.EventSplitConfig;
import de.cyverix.app.leaderboard.dom.Leaders;
import de.cyverix.app.leaderboard.task.api.AgeGroupAsyncTask;
import de.cyverix.app.leaderboard.task.api.EventSplitsAsyncTask;
import de.cyverix.app.leaderboard.task.api.LeaderAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both loader interfaces, so the split and leader tasks created with this activity
 * deliver their results to onEventSplitsLoaded and onLeaderLoaded.
 */
public class LeaderboardActivity extends MeetingBaseActivity
        implements EventSplitsAsyncTask.EventSplitsLoader, LeaderAsyncTask.LeaderLoader {

    private static final String TAG = "MIKA-PRL-713";
    /**
     * Paddings are converted from dp to pixels once, when the class loads. The first is the left
     * inset of overview columns, and the second is the top and bottom padding of panel headings.
     */
    private static final int
            SELECTED_FILTER_PADDING = AppUtils.convertDpToPixel(12),
            FILTER_NAME_PADDING = AppUtils.convertDpToPixel(10);

    /**
     * Age-group items for each (event key, sex) pair. Each list starts with a synthetic "_all"
     * entry added by addAgeGroups, and the map is cleared before every age-group load.
     */
    public final Map<Pair<String, String>, List<AgeGroup>> ageGroupFilterMap = new HashMap<>();
    /**
     * Filter types that must have a selection before loadLeaderboard runs; initRequiredFilter
     * fills it only with the types the module configures.
     */
    public final Set<String> requiredFilter = new HashSet<>();

    private LeaderboardModule module;

    /**
     * Set while FilterOnClickListener handles a tap, so the nested click it fires on the
     * previously selected item can pass that item's already-selected guard and deselect it; reset
     * to null in a finally block.
     */
    private TextView clickedFilterItem;

    /**
     * Overview value views that show the chosen age group and split; they stay null when that
     * filter uses the bar style.
     */
    private TextView ageGroupMainViewSelectedFilter;
    private TextView splitMainViewSelectedFilter;
    /**
     * Containers whose items are rebuilt after async loads. They stay null when the module has no
     * such filter, and showAgeGroups and onEventSplitsLoaded then skip the rebuild.
     */
    private FlowLayout ageGroupFlowLayout;
    private FlowLayout splitFlowLayout;

    /**
     * Current selection, mapping each filter type ("sex", "eventkey", "split", "ageGroup") to an
     * item key; the age-group value "_all" means no age restriction.
     */
    public Map<String, String> selectedFilterMap = new HashMap<>();

    private LeaderboardListAdapter adapter;

    /**
     * Created in startTimer and cancelled in stopTimer; startTimer stops the previous instance
     * first, so at most one runs.
     */
    private Timer leaderboardUpdateTimer;
    /**
     * Kept as one instance, so each timer tick posts the same runnable to the UI thread.
     */
    private final Runnable leaderboardUpdateTimerRunnable = this::onUpdateTimerTick;

    /**
     * True while the filter panel is shown. While it is set, taps change selections without
     * loading leaders, and the timer tick skips its reload.
     */
    public boolean isFilterPanelOpen = false;
    /**
     * Tracks the started state between onStart and onStop; a timer tick that finds it false stops
     * the timer.
     */
    public boolean isActive = false;
    /**
     * Pending delayed indicator, kept so that a finished load can cancel it.
     */
    private ProgressBarDelayedStarter progressBarStarter;

    private ActivityLeaderboardBinding binding;
    private ToolbarBinding toolbarBinding;

    /**
     * Registered on the overlay that is shown over the result list while the panel is open, so
     * taps on that overlay do nothing.
     */
    private static void consumeClick(View e) {
        // swallow clicks on the disabled result list
    }

    /**
     * Hides the panel and its overlay, then loads leaders. This is needed because taps made while
     * the panel was open only updated selectedFilterMap and did not load anything.
     */
    private void closeFilterPanel(View v) {
        binding.leaderboardFilterBoard.setVisibility(View.GONE);
        binding.leaderboardListResultsDisabler.setVisibility(View.GONE);
        isFilterPanelOpen = false;
        loadLeaderboard();
    }

    /**
     * Adds one name/value column to the overview panel and returns the value view, which
     * FilterOnClickListener fills with the text of the selected item. Each column gets zero width
     * and weight 1, so all columns share the row width equally; a name with no translation is
     * shown between asterisks.
     */
    private TextView addSelectedFilterOverviewItem(Filter filter) {
        binding.leaderboardSelectedFilterOverview.setVisibility(View.VISIBLE);

        final TextView name = new MikaTextView(this);
        name.setText(getI18Nstring(filter.getName(), "*** "+filter.getName()+" ***"));
        name.setTextSize(14);
        name.setPadding(SELECTED_FILTER_PADDING, 0, 0, 0);
        name.setTextColor(module.getColor(11, Color.WHITE));
        name.setLines(1);
        name.setMaxLines(1);
        name.setEllipsize(TextUtils.TruncateAt.END);

        final TextView value = new MikaTextView(this);
        value.setPadding(SELECTED_FILTER_PADDING, 0, 0, 0);
        value.setTypeface(value.getTypeface(), Typeface.BOLD);
        value.setTextSize(16);
        value.setTextColor(module.getColor(11, Color.WHITE));
        value.setLines(1);
        value.setMaxLines(1);
        value.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout.LayoutParams filterItemParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterItemParams.weight = 1;

        LinearLayout item = new LinearLayout(this);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_VERTICAL);

        item.addView(name);
        item.addView(value);
        item.setLayoutParams(filterItemParams);

        binding.leaderboiardSelectedFilterList.addView(item);

        return value;
    }

    /**
     * Returns true when every type in requiredFilter has a key in selectedFilterMap; an empty
     * requiredFilter also yields true.
     */
    private boolean areRequiredFilterSelected() {
        for (String type : requiredFilter) {
            if (!selectedFilterMap.containsKey(type)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same spacing between items and between rows.
     */
    private FlowLayout createFilterFlowLayout() {
        final FlowLayout splitFlowLayout = new FlowLayout(this, null);
        splitFlowLayout.setChildSpacing(AppConstants.UI.FILTER_FLOW_LAYOUT_ITEM_SPACING);
        splitFlowLayout.setRowSpacing(AppConstants.UI.FILTER_FLOW_LAYOUT_ITEM_SPACING);
        return splitFlowLayout;
    }

    /**
     * Builds the bold heading shown above a filter's items in the panel; the argument is set as
     * the text unchanged.
     */
    private TextView createFilterGroupLabel(String captionJson) {
        final TextView label = new MikaTextView(this);
        label.setText(captionJson);
        label.setTypeface(label.getTypeface(), Typeface.BOLD);
        label.setPadding(0, FILTER_NAME_PADDING, 0, FILTER_NAME_PADDING);
        label.setTextColor(module.getColor(11, Color.WHITE));
        return label;
    }

    /**
     * Binds the layout and toolbar, looks up this screen's module in the meeting config, sets up
     * the list and then builds the filters before the theme. module must be assigned before
     * initFilter and initTheme, because both read colors and filters from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityLeaderboardBinding.inflate(getLayoutInflater());
        toolbarBinding = ToolbarBinding.bind(binding.leaderBoard);

        setContentView(binding.getRoot());

        setSupportActionBar(toolbarBinding.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The cast expects the module registered under this screen's name to be a
        // LeaderboardModule; every later color and filter lookup uses it.
        module = (LeaderboardModule) getMeetingConfig().getModuleByName(getModuleName());

        initNavigationDrawer();

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        binding.leaderboardListResults.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        binding.leaderboardListResults.setLayoutManager(layoutManager);

        // The adapter stays empty until onLeaderLoaded passes it data.
        adapter = new LeaderboardListAdapter(this);
        binding.leaderboardListResults.setAdapter(adapter);

        // Building the filters clicks the first item of each static filter. Those clicks start the
        // timer and may already start split and leader loads.
        initFilter(module);
        initTheme();
    }


    @Override
    public void initNavigationIcons() {
        // Tints the navigation icons with module color 1, passing black as the default.
        initNavigationIcons(module.getColor(1, Color.BLACK));
    }

    /**
     * Rebuilds requiredFilter from the filter types the module configures, so a type that is not
     * configured never blocks loadLeaderboard.
     */
    private void initRequiredFilter() {
        requiredFilter.clear();
        // mandatory filter - application must not proceed without have these filter items initialized and selected
        if (module.getFilterByType("split") != null) {
            requiredFilter.add("split");
        }
        if (module.getFilterByType("eventkey") != null) {
            requiredFilter.add("eventkey");
        }
        if (module.getFilterByType("sex") != null) {
            requiredFilter.add("sex");
        }
        if (module.getFilterByType("ageGroup") != null) {
            requiredFilter.add("ageGroup");
        }
    }

    /**
     * Builds a new GradientDrawable with a 2-pixel stroke. The fill and stroke come from four
     * color pairs chosen by selection state and style: selected bar 14/20, selected panel 10/18,
     * unselected bar 13/19, unselected panel 9/17.
     */
    private Drawable getFilterItemBackground(boolean isSelected, boolean isBar) {
        GradientDrawable shape = new GradientDrawable();
        if (isSelected) {
            if (isBar) {
                shape.setColor(module.getColor(14, Color.WHITE));
                shape.setStroke(2, module.getColor(20, Color.BLACK));
            } else {
                shape.setColor(module.getColor(10, Color.WHITE));
                shape.setStroke(2, module.getColor(18, Color.BLACK));
            }
        } else {
            if (isBar) {
                shape.setColor(module.getColor(13, Color.DKGRAY));
                shape.setStroke(2, module.getColor(19, Color.GRAY));
            } else {
                shape.setColor(module.getColor(9, Color.DKGRAY));
                shape.setStroke(2, module.getColor(17, Color.GRAY));
            }

        }
        return shape;
    }

    /**
     * Creates one item per configured sex key: M, W and X get translated labels, and any other key
     * shows "undefined". Items go into the panel with a heading in menu style, otherwise into the
     * bar. The first item is clicked at once, so a sex is selected as soon as the list has items;
     * the click stores the key itself, and the put that follows writes the same key again.
     */
    private void initSexFilter(Filter filter) {
        final FlowLayout sexFlowLayout = createFilterFlowLayout();
        final TextView selectedFilterOverviewItem;
        if (filter.hasMenuStyle()) {
            selectedFilterOverviewItem = addSelectedFilterOverviewItem(filter);
            final TextView label = createFilterGroupLabel(getI18Nstring(filter.getName(), "*** "+filter.getName()+" ***"));
            binding.filterContainer.addView(label);
            binding.filterContainer.addView(sexFlowLayout);
        } else {
            selectedFilterOverviewItem = null;
            binding.leaderboardSelectedFilterOverviewBar.setVisibility(View.VISIBLE);
            // setFlow(false) keeps the bar items on a single row instead of wrapping.
            sexFlowLayout.setFlow(false);
            sexFlowLayout.setPadding(AppConstants.UI.FILTER_FLOW_LAYOUT_ITEM_SPACING, 0, 0, 0);
            binding.leaderboiardSelectedFilterListBar.addView(sexFlowLayout);
        }

        boolean firstItemClicked = false;
        for (String currentKey : filter.getItems()) {
            final TextView item = new MikaTextView(this);
            item.setPadding(AppConstants.UI.FILTER_BUTTON_PADDING_HORIZONTAL,
                    AppConstants.UI.FILTER_BUTTON_PADDING_VERTICAL,
                    AppConstants.UI.FILTER_BUTTON_PADDING_HORIZONTAL,
                    AppConstants.UI.FILTER_BUTTON_PADDING_VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(module.getColor(11, Color.WHITE));
            item.setBackground(getFilterItemBackground(false, filter.hasBarStyle()));
            // In bar style the overview value view is null, so the listener only restyles the
            // item.
            item.setOnClickListener(new FilterOnClickListener(filter.getType(), selectedFilterOverviewItem, filter.hasBarStyle()));

            switch (currentKey) {
                case "M":
                    item.setText(getI18Nstring(I18N.Key.LEADERBOARD_MEN));
                    break;
                case "W":
                    item.setText(getI18Nstring(I18N.Key.LEADERBOARD_WOMEN));
                    break;
                case "X":
                    item.setText(getI18Nstring(I18N.Key.LEADERBOARD_MIXED));
                    break;
                default:
                    item.setText("undefined");
            }

            item.setTag(currentKey);
            sexFlowLayout.addView(item);

            if (!firstItemClicked) {
                item.callOnClick();
                selectedFilterMap.put(filter.getType(), currentKey);
                firstItemClicked = true;
            }
        }
    }

    /**
     * Runs on the UI thread for each tick. A split reload here also reselects a split, which
     * reloads the leaders. The tick does nothing while the panel is open and stops the timer once
     * the screen is inactive.
     */
    private void onUpdateTimerTick() {
        Log.v(TAG, "triggered leaderboardUpdateTimer");
        if (isActive) {
            if (isFilterPanelOpen) {
                // skip reload - filter overlay is open
                return;
            }
            loadEventSplits();
        } else {
            stopTimer();
        }
    }

    /**
     * Cancelling the pending start keeps the indicator from appearing after the load has already
     * finished.
     */
    private void hideProgressBar() {
        if (progressBarStarter != null) {
            progressBarStarter.cancel();
            progressBarStarter = null;
        }
        binding.leaderboardLoadIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Callback for the age-group task: sorts the given groups into lists keyed by (event key,
     * sex). A new list begins with a synthetic "_all" entry named with the translated all-events
     * text, and its capacity is the batch size plus that entry. If no age group is selected yet
     * and the new list matches the selected event and sex, "_all" becomes the selection. Example:
     * groups M35 and M40 for event 10 and sex M give the list [_all, M35, M40].
     */
    private void addAgeGroups(AgeGroup[] groups) {
        final String selectedEvent = selectedFilterMap.get("eventkey");
        final String selectedSex = selectedFilterMap.get("sex");

        for (AgeGroup currentAgeGroup : groups) {
            final Pair<String, String> mapKey = new Pair<>(currentAgeGroup.getEventKey(), currentAgeGroup.getSex());
            List<AgeGroup> filterItems = ageGroupFilterMap.get(mapKey);
            if (filterItems == null) {
                AgeGroup removeAgeGroupFilter = new AgeGroup(currentAgeGroup.getEventKey(), currentAgeGroup.getSex(), getI18Nstring(I18N.Key.EVENTS__ALL_NAME), "_all");
                filterItems = new ArrayList<>(groups.length + 1);
                filterItems.add(removeAgeGroupFilter);
                ageGroupFilterMap.put(mapKey, filterItems);
                if (!selectedFilterMap.containsKey("ageGroup")
                        && StringUtils.equals(selectedEvent, currentAgeGroup.getEventKey())
                        && StringUtils.equals(selectedSex, currentAgeGroup.getSex())) {
                    selectedFilterMap.put("ageGroup", removeAgeGroupFilter.getKey());
                }
            }
            filterItems.add(currentAgeGroup);
        }
    }

    /**
     * Runs after the age-group task. On success, if nothing is selected yet, it selects the first
     * entry for the current event and sex, which is the "_all" entry addAgeGroups puts first, and
     * then shows the items. On failure nothing changes.
     */
    private void handleAgeGroupsLoadFinished(boolean successFinish) {
        Log.d(TAG, String.format("AgeGroups load successFinish: %s", successFinish));
        if (successFinish) {
            final String eventKey = selectedFilterMap.get("eventkey");
            final String sex = selectedFilterMap.get("sex");
            if (!selectedFilterMap.containsKey("ageGroup")) {
                final List<AgeGroup> groups = ageGroupFilterMap.get(new Pair<>(eventKey, sex));
                if (groups != null && !groups.isEmpty()) {
                    final AgeGroup group = groups.get(0);
                    selectedFilterMap.put("ageGroup", group.getKey());
                }
            }
            showAgeGroups(eventKey, sex);
        }
    }

    /**
     * Rebuilds the age-group items for the given event and sex and selects the first one. It
     * returns early when the flow layout's tag already holds the same pair, so a repeated choice
     * keeps the current age group. With no items, the items, heading and overview column are
     * hidden and the selection becomes "_all".
     */
    public void showAgeGroups(String eventKey, String sex) {
        final Filter filter = module.getFilterByType("ageGroup");
        if (filter == null) {
            Log.w(TAG, String.format("No filter found with type '%s'", "ageGroup"));
            return;
        }
        if (ageGroupFlowLayout != null) {
            final Pair<String, String> listType = new Pair<>(eventKey, sex);
            // Pair.equals compares both elements, so a stored tag of (10, M) matches a new Pair of
            // 10 and M.
            if (listType.equals(ageGroupFlowLayout.getTag())) {
                // ageGroups already shown
                return;
            }
            // The tag is stored before the emptiness check and cleared again for an empty pair, so
            // an empty pair is checked again on the next call.
            ageGroupFlowLayout.setTag(listType);
            // The heading and the overview column were stored as keyed tags in initAgeGroupFilter;
            // in bar style they are absent, and both variables stay null.
            Object relatedLabelTag = ageGroupFlowLayout.getTag(R.id.related_label);
            TextView label = relatedLabelTag instanceof TextView ? (TextView) relatedLabelTag : null;
            Object selectedFilterInfoTag = ageGroupFlowLayout.getTag(R.id.selected_filter_info);
            View selectedInfo = selectedFilterInfoTag instanceof View ? (View) selectedFilterInfoTag: null;

            final List<AgeGroup> currentFilterItems = ageGroupFilterMap.get(listType);
            if (currentFilterItems == null || currentFilterItems.isEmpty()) {
                // do not show filter if no items for current event/sex available
                ageGroupFlowLayout.setTag(null);
                // With "_all" the leader and split requests run without an age restriction,
                // because getSelectedAgeGroupFilterKey turns it into null.
                selectedFilterMap.put("ageGroup", "_all");
                ageGroupFlowLayout.setVisibility(View.GONE);
                if (label != null) {
                    label.setVisibility(View.GONE);
                }
                if (selectedInfo != null) {
                    selectedInfo.setVisibility(View.GONE);
                }
                return;
            }

            ageGroupFlowLayout.setVisibility(View.VISIBLE);
            if (label != null) {
                label.setVisibility(View.VISIBLE);
            }
            if (selectedInfo != null) {
                selectedInfo.setVisibility(View.VISIBLE);
            }
            ageGroupFlowLayout.removeAllViews();

            TextView firstItem = null;
            for (AgeGroup group : currentFilterItems) {
                final TextView item = new MikaTextView(this);
                item.setPadding(AppConstants.UI.FILTER_BUTTON_PADDING_HORIZONTAL,
                        AppConstants.UI.FILTER_BUTTON_PADDING_VERTICAL,
                        AppConstants.UI.FILTER_BUTTON_PADDING_HORIZONTAL,
                        AppConstants.UI.FILTER_BUTTON_PADDING_VERTICAL);
                item.setGravity(Gravity.CENTER);
                int colorType;
                // Bar style uses text color 15 and the panel uses 11. The chosen color is also
                // passed to the listener so that deselecting the item restores it.
                if (filter.hasBarStyle()) {
                    colorType = 15;
                } else {
                    colorType = 11;
                }
                int textColor = module.getColor(colorType, Color.WHITE);
                item.setTextColor(textColor);
                item.setBackground(getFilterItemBackground(false, filter.hasBarStyle()));
                item.setOnClickListener(new FilterOnClickListener("ageGroup", ageGroupMainViewSelectedFilter, filter.hasBarStyle(), textColor));

                item.setText(group.getName());
                item.setTag(group.getKey());
                ageGroupFlowLayout.addView(item);

                if (firstItem == null) {
                    firstItem = item;
                }
            }

            if (firstItem != null) {
                // The key is stored before the click so the listener finds this same item as the
                // previous selection and fires no nested click. Without it, an old key that
                // matched another new, unselected item would select that item as well.
                selectedFilterMap.put("ageGroup", (String) firstItem.getTag());
                firstItem.callOnClick();
            }
        }
    }

    /**
     * Starts loading age groups for every event the event filter offers, then creates the
     * age-group container. Without an event filter nothing is loaded and ageGroupFlowLayout stays
     * null. In menu style the heading and the overview column (the value view's parent) are
     * attached as keyed tags, so showAgeGroups can hide or show them together with the items.
     */
    private void initAgeGroupFilter(Filter filter) {
        final Filter eventFilter = module.getFilterByType("eventkey");
        if (eventFilter != null) {
            loadAgeGroups(AppUtils.prepareEventFilter(eventFilter.getItems(), getMeetingConfig().getGlobal().getEvents().values()));

            ageGroupFlowLayout = createFilterFlowLayout();

            if (filter.hasMenuStyle()) {
                ageGroupMainViewSelectedFilter = addSelectedFilterOverviewItem(filter);

                final TextView label = createFilterGroupLabel(getI18Nstring(filter.getName(), "*** "+filter.getName()+" ***"));
                binding.filterContainer.addView(label);
                binding.filterContainer.addView(ageGroupFlowLayout);

                ageGroupFlowLayout.setTag(R.id.related_label, label);
                ageGroupFlowLayout.setTag(R.id.selected_filter_info, ageGroupMainViewSelectedFilter.getParent());
            } else {
                binding.leaderboardSelectedFilterOverviewBar.setVisibility(View.VISIBLE);
                ageGroupFlowLayout.setFlow(false);
                ageGroupFlowLayout.setPadding(AppConstants.UI.FILTER_FLOW_LAYOUT_ITEM_SPACING, 0, 0, 0);
                binding.leaderboiardSelectedFilterListBar.addView(ageGroupFlowLayout);
            }
        }
    }

    /**
     * Creates one item per event key returned by AppUtils.prepareEventFilter, placed like the sex
     * items, and clicks the first one to select it. An item's label is the event's own name, or
     * else its definition's name text, and an unknown key is shown as "--- key ---".
     */
    private void initEventFilter(Filter filter) {
        final FlowLayout eventFlowLayout = createFilterFlowLayout();
        final TextView selectedFilterOverviewItem;
        if (filter.hasMenuStyle()) {
            selectedFilterOverviewItem = addSelectedFilterOverviewItem(filter);

            final TextView label = createFilterGroupLabel(getI18Nstring(filter.getName(), "*** "+filter.getName()+" ***"));
            binding.filterContainer.addView(label);
            binding.filterContainer.addView(eventFlowLayout);
        } else {
            selectedFilterOverviewItem = null;
            binding.leaderboardSelectedFilterOverviewBar.setVisibility(View.VISIBLE);
            eventFlowLayout.setFlow(false);
            eventFlowLayout.setPadding(AppConstants.UI.FILTER_FLOW_LAYOUT_ITEM_SPACING, 0, 0, 0);
            binding.leaderboiardSelectedFilterListBar.addView(eventFlowLayout);
        }

        boolean firstItemClicked = false;
        final List<String> eventFilterList = AppUtils.prepareEventFilter(filter.getItems(), getMeetingConfig().getGlobal().getEvents().values());
        for (String currentKey : eventFilterList) {
            final TextView item = new MikaTextView(this);
            item.setPadding(AppConstants.UI.FILTER_BUTTON_PADDING_HORIZONTAL,
                    AppConstants.UI.FILTER_BUTTON_PADDING_VERTICAL,
                    AppConstants.UI.FILTER_BUTTON_PADDING_HORIZONTAL,
                    AppConstants.UI.FILTER_BUTTON_PADDING_VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(module.getColor(11, Color.WHITE));
            item.setBackground(getFilterItemBackground(false, filter.hasBarStyle()));
            item.setOnClickListener(new FilterOnClickListener(filter.getType(), selectedFilterOverviewItem, filter.hasBarStyle()));

            final Event event = getMeetingConfig().getGlobal().getEvents().get(currentKey);
            final String eventName = event != null
                    ? StringUtils.isNotEmpty(event.getName())
                    ? event.getName()
                    : event.getEventDefinition().getNameText()
                    : String.format("--- %s ---", currentKey);
            item.setText(eventName);

            item.setTag(currentKey);
            eventFlowLayout.addView(item);

            if (!firstItemClicked) {
                item.callOnClick();
                selectedFilterMap.put(filter.getType(), currentKey);
                firstItemClicked = true;
            }
        }
    }

    /**
     * Only creates the split container; its items are built by onEventSplitsLoaded after each
     * split load.
     */
    private void initSplitFilter(Filter filter) {
        splitFlowLayout = createFilterFlowLayout();
        if (filter.hasMenuStyle()) {
            splitMainViewSelectedFilter = addSelectedFilterOverviewItem(filter);

            final TextView label = createFilterGroupLabel(getI18Nstring(filter.getName(), "*** "+filter.getName()+" ***"));
            binding.filterContainer.addView(label);
            binding.filterContainer.addView(splitFlowLayout);
        } else {
            binding.leaderboardSelectedFilterOverviewBar.setVisibility(View.VISIBLE);
            splitFlowLayout.setFlow(false);
            splitFlowLayout.setPadding(AppConstants.UI.FILTER_FLOW_LAYOUT_ITEM_SPACING, 0, 0, 0);
            binding.leaderboiardSelectedFilterListBar.addView(splitFlowLayout);
        }
    }

    /**
     * Sets up each configured filter in config order, then wires the panel buttons and adjusts
     * margins. Because each static filter clicks its first item during setup, the config order
     * decides which loads those clicks can already start: splits need an event key.
     */
    private void initFilter(LeaderboardModule module) {

        initRequiredFilter();

        for (Filter currentFilter : module.getFilters()) {
            final String type = currentFilter.getType();
            // A filter without a type ends the method here, leaving later filters and the wiring
            // below unset.
            if (type == null) {
                Log.w(TAG, "No filter type defined in filter: " + currentFilter);
                return;
            }
            switch (type) {
                case "sex":
                    initSexFilter(currentFilter);
                    break;

                case "eventkey":
                    initEventFilter(currentFilter);
                    break;

                case "split":
                    initSplitFilter(currentFilter);
                    break;

                case "ageGroup":
                    initAgeGroupFilter(currentFilter);
                    break;


                // Any other type ends the activity setup with an exception.
                default:
                    throw new UnsupportedOperationException("Unsupported Filter Type: " + type);
            }
        }

        binding.leaderboardSelectedFilterOverview.setOnClickListener(this::openFilterPanel);
        binding.leaderboardFilterShowResultButton.setBackgroundColor(module.getColor(10, Color.WHITE));
        binding.leaderboardFilterShowResultButton.setTextColor(module.getColor(12, Color.DKGRAY));
        binding.leaderboardFilterShowResultButton.setOnClickListener(this::closeFilterPanel);
        binding.leaderboardListResultsDisabler.setOnClickListener(LeaderboardActivity::consumeClick);

        // check if Barfilter-Panel has visible elements
        if (binding.leaderboardSelectedFilterOverviewBar.getVisibility() == View.GONE || binding.leaderboardSelectedFilterOverview.getVisibility() == View.GONE) {
            // When either panel is hidden, the list gets a 60 dp top margin; the cast expects the
            // list's layout params to be margin params.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.leaderboardListResults.getLayoutParams();
            params.setMargins(0, AppUtils.convertDpToPixel(60), 0, 0);
            binding.leaderboardListResults.setLayoutParams(params);

            // check if overview-panel has visible elements
            if (binding.leaderboardSelectedFilterOverview.getVisibility() == View.GONE) {
                // With no overview panel, the bar's own margins are cleared so it adds no offset.
                ViewGroup.MarginLayoutParams barOverviewParams = (ViewGroup.MarginLayoutParams) binding.leaderboardSelectedFilterOverviewBar.getLayoutParams();
                barOverviewParams.setMargins(0, 0, 0, 0);
                binding.leaderboardSelectedFilterOverviewBar.setLayoutParams(barOverviewParams);
            }
        }
    }

    /**
     * Colors the overview, bar and panel from colors 9 and 13, loads the optional filter icon with
     * Picasso without a placeholder, and sets the translated texts of the apply button and the
     * empty-result message.
     */
    private void initTheme() {
        initToolbarTheme();

        binding.leaderboardSelectedFilterOverview.setBackgroundColor(module.getColor(9, Color.DKGRAY));
        binding.leaderboardSelectedFilterOverviewBar.setBackgroundColor(module.getColor(13, Color.DKGRAY));
        binding.leaderboardFilterBoard.setBackgroundColor(module.getColor(9, Color.DKGRAY));

        final String imgUrl = AppUtils.getImageUrl(module.getAssets().getImgFilterSettings());
        if (StringUtils.isNotEmpty(imgUrl)) {
            RequestCreator request = Picasso.with(this).load(imgUrl);
            request.noPlaceholder();
            request.into(binding.leaderboiardSelectedFilterListIcon, null);
        }

        binding.leaderboardFilterShowResultButton.setText(getI18Nstring(I18N.Key.LEADERBOARD_FILTER_BUTTON_APPLY));
        binding.leaderboardNoResults.setText(getI18Nstring(I18N.Key.LEADERBOARD_MESSAGE_CONTENT_NORESULTS));

    }

    /**
     * Applies toolbar color 22, tints the navigation icon with color 23 in SRC_IN mode so the tint
     * fills only the icon's shape, and reuses color 22 for the status bar.
     */
    private void initToolbarTheme() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(module.getColor(22, Color.LTGRAY)));
        toolbarBinding.toolbar.getNavigationIcon().setColorFilter(
                new PorterDuffColorFilter(module.getColor(23, Color.BLACK),
                        PorterDuff.Mode.SRC_IN));
        toolbarBinding.toolbarTitle.setText(getI18Nstring(module.getCaptionTile(), "*** Leaderboard ***"));
        toolbarBinding.toolbarTitle.setTextColor(module.getColor(24, Color.BLACK));
        setStatusBarColor(module.getColor(22, Color.LTGRAY), module.getLightStatusbar());
    }

    /**
     * Shows the panel and the overlay over the list, and hides the no-results message while the
     * panel is open.
     */
    private void openFilterPanel(View v) {
        binding.leaderboardFilterBoard.setVisibility(View.VISIBLE);
        binding.leaderboardListResultsDisabler.setVisibility(View.VISIBLE);
        isFilterPanelOpen = true;
        binding.leaderboardNoResults.setVisibility(View.INVISIBLE);
    }

    /**
     * Cancels any pending starter before creating a new one, so only the latest load's indicator
     * is pending.
     */
    private void showProgressBar() {
        if (binding.leaderboardLoadIndicator == null) {
            return;
        }
        if (progressBarStarter != null) {
            progressBarStarter.cancel();
        }
        progressBarStarter = new ProgressBarDelayedStarter(binding.leaderboardLoadIndicator);
        progressBarStarter.start();
    }

    /**
     * Loads splits for the selected event, sex and age group; only the event key is required. The
     * result arrives in onEventSplitsLoaded, which selects a split and so reloads the leaders. The
     * indicator starts only while the panel is closed.
     */
    private void loadEventSplits() {
        boolean loadReady = selectedFilterMap.containsKey("eventkey");
        Log.d(TAG, String.format("loadEventSplits('%s', '%s', '%s') - ready: %s",
                selectedFilterMap.get("eventkey"),
                selectedFilterMap.get("sex"),
                selectedFilterMap.get("ageGroup"),
                loadReady));
        if (loadReady) {
            if (!isFilterPanelOpen) {
                showProgressBar();
            }
            new EventSplitsAsyncTask(this, this)
                    .execute(getMeetingId(),
                            selectedFilterMap.get("eventkey"),
                            selectedFilterMap.get("sex"),
                            getSelectedAgeGroupFilterKey());
        }
    }

    /**
     * Turns the synthetic "_all" key into null so requests carry no age-group value; any other
     * key, or null, passes through unchanged.
     */
    private String getSelectedAgeGroupFilterKey() {
        final String filterValue = selectedFilterMap.get("ageGroup");
        return "_all".equals(filterValue) ? null : filterValue;
    }

    /**
     * Clears the cached age groups and runs the task on the thread-pool executor, so it can run
     * alongside the split and leader tasks, which are started with execute() and share AsyncTask's
     * serial executor.
     */
    private void loadAgeGroups(List<String> eventKeys) {
        if (!isFilterPanelOpen) {
            showProgressBar();
        }
        ageGroupFilterMap.clear();
        new AgeGroupAsyncTask(this, getMeetingId(), eventKeys,
                this::addAgeGroups,
                this::handleAgeGroupsLoadFinished
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests the first page of leaders (offset 0, page size from the global config) once every
     * required filter has a key. Until then it only logs, which is the usual case during setup
     * while filters are still being clicked.
     */
    private void loadLeaderboard() {
        if (areRequiredFilterSelected()) {
            if (!isFilterPanelOpen) {
                showProgressBar();
            }
            Log.d(TAG, String.format("loadLeaderboard('%s', '%s', '%s', '%s')",
                    selectedFilterMap.get("eventkey"),
                    selectedFilterMap.get("sex"),
                    selectedFilterMap.get("split"),
                    selectedFilterMap.get("ageGroup")));
            // The arguments go in the order meeting, event, split, sex, age group, offset and page
            // size, which differs from the order in the log line above.
            new LeaderAsyncTask(this, this)
                    .execute(getMeetingId(),
                            selectedFilterMap.get("eventkey"),
                            selectedFilterMap.get("split"),
                            selectedFilterMap.get("sex"),
                            getSelectedAgeGroupFilterKey(),
                            Integer.toString(0),
                            getGlobalConfig().getDefaultPageMaxCount() + "");
        } else {
            Log.d(TAG, "loadLeaderboard skipped until all required filter are set");
        }
    }

    /**
     * Rebuilds the split items from the loaded configs and selects one: the last split that has
     * data, or else the first split. Splits without data get half the text alpha, for example 255
     * becomes 127. Clicking the chosen item stores it and, with the panel closed, reloads the
     * leaders, whose callback hides the indicator; when nothing is rebuilt, the indicator is
     * hidden here instead.
     */
    @Override
    public void onEventSplitsLoaded(List<EventSplitConfig> eventSplitConfigList) {
        boolean anyItemWithData = false;
        if (splitFlowLayout != null && !eventSplitConfigList.isEmpty()) {
            splitFlowLayout.removeAllViews();

            final Filter filter = module.getFilterByType("split");
            if (filter == null) {

                Log.w(TAG, String.format("No filter found with type '%s'", "split"));
                return;
            }

            TextView lastItemWithData = null;
            TextView firstItemIfNoDataAvailable = null;
            for (EventSplitConfig config : eventSplitConfigList) {
                final TextView item = new MikaTextView(this);
                item.setPadding(AppConstants.UI.FILTER_BUTTON_PADDING_HORIZONTAL,
                        AppConstants.UI.FILTER_BUTTON_PADDING_VERTICAL,
                        AppConstants.UI.FILTER_BUTTON_PADDING_HORIZONTAL,
                        AppConstants.UI.FILTER_BUTTON_PADDING_VERTICAL);
                item.setGravity(Gravity.CENTER);
                final int textColorType;
                if (filter.hasBarStyle()) {
                    textColorType = 15;
                } else {
                    textColorType = 11;
                }
                int textColor = module.getColor(textColorType, Color.WHITE);
                if (config.hasDataSafe()) {
                    anyItemWithData = true;
                } else {
                    textColor = Color.argb(Color.alpha(textColor) / 2, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
                }
                item.setTextColor(textColor);
                item.setBackground(getFilterItemBackground(false, filter.hasBarStyle()));
                item.setOnClickListener(new FilterOnClickListener("split", splitMainViewSelectedFilter, filter.hasBarStyle(), textColor));

                item.setText(config.getName());
                item.setTag(config.getKey());
                splitFlowLayout.addView(item);

                // prefer the last split that already has data
                if (config.hasDataSafe()) {
                    lastItemWithData = item;
                } else if (firstItemIfNoDataAvailable == null) {
                    firstItemIfNoDataAvailable = item;
                }
            }

            final TextView selectedItem = lastItemWithData != null ? lastItemWithData : firstItemIfNoDataAvailable;
            if (selectedItem != null) {
                // The key is stored before the click so the listener sees this item as the
                // previous selection and fires no nested click on a different new item.
                selectedFilterMap.put("split", (String) selectedItem.getTag());
                selectedItem.callOnClick();
                // The item is made focusable first, because requestFocus has no effect on a view
                // that cannot take focus.
                selectedItem.setFocusable(true);
                selectedItem.setFocusableInTouchMode(true);
                selectedItem.requestFocus();
                selectedItem.requestFocusFromTouch();
            }
        }
        if (splitFlowLayout == null || eventSplitConfigList.isEmpty()) {
            hideProgressBar();
        }
        // The no-results message shows when no split has data, which includes an empty list,
        // unless the panel is open.
        final boolean visible = !anyItemWithData && !isFilterPanelOpen;
        binding.leaderboardNoResults.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Fills the list and hides the indicator. A null result leaves the previous rows in the
     * adapter, while the no-results message follows the null or empty check unless the panel is
     * open.
     */
    @Override
    public void onLeaderLoaded(Leaders leaders) {
        Log.d(TAG, "onLeaderLoaded");
        if (isFilterPanelOpen) {
            binding.leaderboardNoResults.setVisibility(View.INVISIBLE);
        } else {
            binding.leaderboardNoResults.setVisibility(leaders == null || leaders.getLeaders() == null || leaders.getLeaders().isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }

        if (leaders != null) {
            adapter.updateData(leaders.getLeaders());
        }

        hideProgressBar();
    }

    /**
     * Clearing the field after cancelling lets startTimer and later calls see that no timer is
     * running.
     */
    private void stopTimer() {
        if (leaderboardUpdateTimer != null) {
            leaderboardUpdateTimer.cancel();
            leaderboardUpdateTimer = null;
        }
    }

    @Override
    public String getScreenName() {
        return "Leaderboard";
    }

    /**
     * Schedules a repeating tick using the module's leaderboard interval in seconds, or 30 when it
     * is unset; for example 30 gives 30000 ms. The first tick comes one interval after scheduling.
     * The timer thread posts the runnable to the UI thread because each tick works on views.
     */
    private void startTimer() {
        stopTimer();

        leaderboardUpdateTimer = new Timer("LeaderboardUpdateTimer");
        final int interval = (module.getIntervals().getUpdateLeaderboard() != null ? module.getIntervals().getUpdateLeaderboard() : 30) * 1000;
        leaderboardUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(leaderboardUpdateTimerRunnable);
            }
        }, interval, interval);
    }

    /**
     * Called on every new selection, so the next automatic reload comes a full interval after the
     * user's choice.
     */
    private void restartTimer() {
        startTimer();
    }

    /**
     * Marks the screen active and starts the timer; onStop reverses both, and a tick already
     * posted after that finds isActive false.
     */
    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
        startTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
        stopTimer();
    }

    /**
     * Click handler for one filter item. It keeps that item's selected state and allows one
     * selection per filter type: selecting an item first clicks the previously selected item of
     * the same group to deselect it, then stores the new key and starts the loads that depend on
     * that type.
     */
    public final class FilterOnClickListener implements View.OnClickListener {

        private final String filterType;
        /**
         * Overview value view that receives the selected item's text; null in bar style.
         */
        private final TextView mainViewSelectedFilter;
        private final int textColor;
        private final int textColorSelected;

        /**
         * Per-item state; the item's background and text color follow it.
         */
        private boolean isSelected = false;
        private final boolean isBarItems;

        /**
         * Takes the unselected text color from 15 (bar) or 11 (panel). Both constructors take the
         * selected color from 16 or 12.
         */
        public FilterOnClickListener(String filterType, TextView mainViewSelectedFilter, boolean isBarItems) {
            this.filterType = filterType;
            this.mainViewSelectedFilter = mainViewSelectedFilter;
            this.isBarItems = isBarItems;
            textColor = module.getColor(isBarItems ? 15 : 11, Color.WHITE);
            textColorSelected = module.getColor(isBarItems ? 16 : 12, Color.WHITE);
        }

        /**
         * Takes the unselected color from the caller, so a dimmed split color is restored when the
         * item is deselected.
         */
        public FilterOnClickListener(String filterType, TextView mainViewSelectedFilter, boolean isBarItems, int textColor) {
            this.filterType = filterType;
            this.mainViewSelectedFilter = mainViewSelectedFilter;
            this.isBarItems = isBarItems;
            this.textColor = textColor;
            textColorSelected = module.getColor(isBarItems ? 16 : 12, Color.WHITE);
        }

        @Override
        public void onClick(View view) {

            final TextView item = (TextView) view;

            if (isSelected && clickedFilterItem == null) {
                return; // a selected item is only deselected when another item of its group gets selected
            }

            try {
                // Marking the click as in progress lets the nested callOnClick below pass the
                // guard of the already-selected item.
                LeaderboardActivity.this.clickedFilterItem = item;
                final String previouslySelectedFilterItemTag = LeaderboardActivity.this.selectedFilterMap.get(filterType);
                final ViewGroup parentViewGroup = (ViewGroup) view.getParent();
                // The previous item is looked up by its tag among this item's siblings, since
                // every item's tag holds its key.
                final View previouslySelectedFilterItem = parentViewGroup.findViewWithTag(previouslySelectedFilterItemTag);
                // When the stored key already points at this item, as after the put in
                // showAgeGroups, no nested click runs.
                if (previouslySelectedFilterItem != null && previouslySelectedFilterItem != item) {
                    // The nested call deselects the old item and removes its key. Its finally
                    // block clears clickedFilterItem, which the rest of this call no longer reads.
                    previouslySelectedFilterItem.callOnClick();
                }

                isSelected = !isSelected;
                item.setBackground(getFilterItemBackground(isSelected, isBarItems));
                item.setTextColor(isSelected ? textColorSelected : textColor);

                if (isSelected) {
                    restartTimer();
                    LeaderboardActivity.this.selectedFilterMap.put(filterType, (String) item.getTag());
                    if (mainViewSelectedFilter != null) {
                        mainViewSelectedFilter.setText(item.getText());
                    }

                    // special handling filters
                    if ("eventkey".equals(filterType)
                            || "sex".equals(filterType)) {

                        // When the age-group list changes, showAgeGroups clicks its first item,
                        // which runs its own split and leader loads before the ones below.
                        showAgeGroups(
                                LeaderboardActivity.this.selectedFilterMap.get("eventkey"),
                                LeaderboardActivity.this.selectedFilterMap.get("sex"));
                    }
                    // A split change only needs new leaders. Any other change reloads the splits,
                    // whose callback selects a split and reloads the leaders again.
                    if (!"split".equals(filterType)) {
                        loadEventSplits();
                    }
                    // With the panel open, leaders are loaded when closeFilterPanel runs.
                    if (!isFilterPanelOpen) {
                        loadLeaderboard();
                    }

                } else {
                    // Removing the key makes areRequiredFilterSelected fail until another item of
                    // this type is selected.
                    LeaderboardActivity.this.selectedFilterMap.remove(filterType);
                }
            } finally {
                LeaderboardActivity.this.clickedFilterItem = null;
            }
        }
    }
}
