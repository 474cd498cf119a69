/*
 * Runs the favorites list screen on top of the shared base activity. onCreate inflates the views
 * and wires the toolbar, drawer, list and search box, then builds the filter bar, search and map
 * buttons, swipe handler and theme. onStart shows the help texts only when storage holds no
 * favorites and clears the search box. Each filter button owns a FilterOnClickListener with its
 * own selected flag. selectedFilterMap and clickedFilterItem are shared, so selecting one button
 * can deselect the previous one. Typing in the search box, the add button and the help texts all
 * open FavoritesSearchActivity.
 */
package de.cyverix.app.favorites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.dom.Config;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.dom.FavoritesModule;
import de.cyverix.app.common.dom.Filter;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.databinding.ActivityFavoritesListBinding;
import de.cyverix.app.databinding.ToolbarBinding;
import de.cyverix.app.home.HomeActivity;
import de.cyverix.app.map.MapActivity;
import de.cyverix.app.realm.dom.Favorite;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FavoritesListActivity extends FavoritesBaseActivity implements SearchView.OnQueryTextListener, View.OnClickListener {
    private ActivityFavoritesListBinding binding;
    private ToolbarBinding toolbarBinding;

    private final Handler handler = new Handler();
    /**
     * Reused for every swipe frame, for both the red background and the icon.
     */
    private final Paint deletePaint = new Paint();
    /**
     * Maps a filter type to the tag, the item key, of its selected button; the click listeners use
     * it to find the button to deselect.
     */
    private Map<String, String> selectedFilterMap = new HashMap<>();
    /**
     * Non-null only while a FilterOnClickListener.onClick runs, and reset in its finally block;
     * while set, an already selected button lets that click deselect it.
     */
    public TextView clickedFilterItem;
    
    /**
     * A true argument makes both help texts VISIBLE, and false removes them with GONE; onStart
     * passes whether storage is empty, so the texts show only when there are no favorites.
     */
    private void hideHelpText(boolean hide) {
        final int visibility = hide ? View.VISIBLE : View.GONE;
        binding.favoritesText1.setVisibility(visibility);
        binding.favoritesText2.setVisibility(visibility);
    }

    private void initFilter() {
        Config config = getMeetingConfig();

        if (getModule().getFilters() == null) {
            return;
        }
        for (Filter filter : getModule().getFilters()) {
            // Any filter that is not an eventkey filter with bar style throws, so an unsupported
            // configuration fails in onCreate instead of showing part of a bar.
            if (!"eventkey".equals(filter.getType())) {
                throw new UnsupportedOperationException("Unsupported Favorite Filter Type: " + filter.getType());
            }
            if (!filter.hasBarStyle()) {
                throw new UnsupportedOperationException("Unsupported Favorite Filter Style: " + filter.getStyle());
            }

            List<String> itemKeys = AppUtils.prepareEventFilter(filter.getItems(), getMeetingConfig().getGlobal().getEvents().values());
            int currentItemIndex = 0;
            for (String itemKey : itemKeys) {
                ButtonColors buttonColors;
                String buttonText;
                // Three cases: the _all key gives the module-coloured all-events button, and a
                // known event key gives the event's name and colours. An unknown key is still
                // shown, framed as --- key ---, with module colours.
                if ("_all".equals(itemKey)) {
                    buttonText = getI18Nstring(I18N.Key.EVENTS__ALL_NAME);
                    buttonColors = new ButtonColors(getModule());
                } else {
                    Event event = config.getGlobal().getEvents().get(itemKey);
                    if (event != null) {
                        buttonText = getI18Nstring(event.getName(), event.getName());
                        buttonColors = new ButtonColors(event);
                    } else {
                        buttonText = String.format("--- %s ---", itemKey);
                        buttonColors = new ButtonColors(getModule());
                    }
                }

                TextView filterItem = new MikaTextView(this);
                // Buttons in scrollable bars size themselves to their text, so they get side
                // padding; fixed bars get none because the posted code below sets their widths.
                if (filter.getScrollable()) {
                    filterItem.setPadding(AppConstants.UI.FILTER_BUTTON_PADDING_HORIZONTAL, AppConstants.UI.FILTER_BUTTON_PADDING_VERTICAL, AppConstants.UI.FILTER_BUTTON_PADDING_HORIZONTAL, AppConstants.UI.FILTER_BUTTON_PADDING_VERTICAL);
                } else {
                    filterItem.setPadding(0, AppConstants.UI.FILTER_BUTTON_PADDING_VERTICAL, 0, AppConstants.UI.FILTER_BUTTON_PADDING_VERTICAL);
                }
                filterItem.setGravity(Gravity.CENTER);
                // The button starts with its own normal text colour.
                filterItem.setTextColor(buttonColors.text);
                filterItem.setBackground(getFilterItemBackground(false, buttonColors));
                // Each button gets its own listener, and so its own selected flag.
                filterItem.setOnClickListener(new FilterOnClickListener(filter.getType(), buttonColors));
                filterItem.setText(buttonText);
                // The item key is kept as tag: listeners find the current selection with
                // findViewWithTag and pass the tag to the adapter's filter.
                filterItem.setTag(itemKey);
                binding.favoritesFilterBarFlowLayout.addView(filterItem);

                // Only the first item of each filter is clicked at start, as the index rises just
                // once; that click already stores its tag, so the put below writes the same value.
                if (currentItemIndex == 0) {
                    filterItem.callOnClick();
                    selectedFilterMap.put(filter.getType(), itemKey);
                    currentItemIndex++;
                }
            }

            if (!filter.getScrollable()) {
                // Spread the filter buttons evenly over the available width
                binding.favoritesFilterBar.post(() -> {
                    // Posted so it runs after layout, when the flow layout has a real width.
                    // Example: width 1080, padding 20 on each side, 4 items and spacing 10 give
                    // (1080 - 40) / 4 - 10 = 250 px per button, with integer division.
                    int itemWidth = (binding.favoritesFilterBarFlowLayout.getWidth()
                            - binding.favoritesFilterBarFlowLayout.getPaddingLeft()
                            - binding.favoritesFilterBarFlowLayout.getPaddingRight()) / itemKeys.size()
                            - binding.favoritesFilterBarFlowLayout.getChildSpacing();
                    // Every child of the flow layout gets this width, including buttons added for
                    // earlier filters.
                    for (int i = 0; i < binding.favoritesFilterBarFlowLayout.getChildCount(); i++) {
                        ((MikaTextView) binding.favoritesFilterBarFlowLayout.getChildAt(i)).setWidth(itemWidth);
                    }
                });
            }
        }
    }

    private void initMapsButtons() {
        // With maps off, both views become INVISIBLE rather than GONE, so they keep their place in
        // the bottom bar.
        if(meetingStorage.isDisplayMap()){
            View.OnClickListener mapsClickListener = view -> {
                Intent intent = new Intent(this, MapActivity.class);
                // The map gets the logged-in participant's id and event key, not those of a
                // favorite.
                intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, getLoginParticipantId());
                intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, getLoginEventKey());
                startActivity(intent);
            };
            binding.favImgMap.setOnClickListener(mapsClickListener);
            binding.favLabelMap.setOnClickListener(mapsClickListener);
        } else {
            binding.favImgMap.setVisibility(View.INVISIBLE);
            binding.favLabelMap.setVisibility(View.INVISIBLE);
        }
    }

    private void initSearchButtons() {
        View.OnClickListener searchClickListener = view -> {
            Intent intent = new Intent(this, FavoritesSearchActivity.class);
            // The module name goes along so the search screen can resolve the same favorites
            // module.
            intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, getModuleName());
            startActivity(intent);
        };
        binding.favImgAdd.setOnClickListener(searchClickListener);
        binding.favLabelAdd.setOnClickListener(searchClickListener);
    }

    private void initSwipe() {
        // No drag directions and left swipe only; onMove returning false keeps rows from being
        // reordered.
        ItemTouchHelper.SimpleCallback swipeHandler = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    // The row at the swiped holder's adapter position is removed through the list
                    // adapter.
                    FavoritesListActivity.this.getAdapter().removeItem(position);
                }
            }

            @Override
            public void onChildDraw (Canvas canvas,
                                     RecyclerView recyclerView,
                                     RecyclerView.ViewHolder viewHolder,
                                     float dX,
                                     float dY,
                                     int actionState,
                                     boolean isCurrentlyActive) {

                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){

                    View itemView = viewHolder.itemView;
                    // A third of the row height serves as both icon size and margin. Example: a
                    // 150 px row gives 50, so the icon normally spans from 100 to 50 px left of
                    // the right edge.
                    float iconMarginVertical = ((float) itemView.getBottom() - (float) itemView.getTop()) / 3f;
                    // The background starts 24 px below the row top and the icon is moved down by
                    // 12 px, half of that, so the icon stays centred on the red area.
                    int awayFromTopMarginTopViewTop = 24;
                    int awayFromPercentJumpPositionMargin = 12;

                    // Draw the red delete background
                    deletePaint.setColor(Color.rgb(200, 0, 0));
                    // dX is negative while swiping left, so this rectangle covers only the strip
                    // the row has uncovered.
                    RectF background = new RectF(itemView.getRight() + dX, itemView.getTop() + awayFromTopMarginTopViewTop, itemView.getRight(), itemView.getBottom());
                    canvas.drawRect(background, deletePaint);

                    // Draw the delete icon
                    Bitmap deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white_24dp);
                    float deleteLeft = itemView.getRight() - 2 * iconMarginVertical;
                    float deleteRight = itemView.getRight() - iconMarginVertical;
                    // While the uncovered strip is narrower than twice the margin (under 100 px in
                    // the example), the icon is pinned to the strip's left edge and slides in with
                    // the swipe, keeping its width.
                    if(itemView.getRight() + dX > deleteLeft){
                        deleteLeft = itemView.getRight() + dX;
                        deleteRight = deleteLeft + iconMarginVertical;
                    }

                    RectF deleteRectF = new RectF(deleteLeft,
                            itemView.getTop() + iconMarginVertical + awayFromPercentJumpPositionMargin,
                            deleteRight,
                            itemView.getBottom() - iconMarginVertical + awayFromPercentJumpPositionMargin);
                    canvas.drawBitmap(deleteIcon, null, deleteRectF, deletePaint);
                }

                // The default handling runs after the drawing and moves the row by dX.
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeHandler);
    }

    private void initTheme() {
        // Module colours are read by index, each with a fallback; index 18 is read again for the
        // status bar, so it matches the action bar.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getModule().getColor(18, Color.LTGRAY)));
        toolbarBinding.toolbarTitle.setText(getI18Nstring(getModule().getCaptionTile(), "*** Favorites ***"));
        toolbarBinding.toolbarTitle.setTextColor(getModule().getColor(20, Color.DKGRAY));

        String assetImgMapsUrl = AppUtils.getImageUrl(getModule().getAssets().getImgButtonMap());
        // The image is fetched only when the asset has a URL, otherwise the layout's image stays;
        // noPlaceholder keeps the current image in view while loading.
        if (StringUtils.isNotEmpty(assetImgMapsUrl)) {
            RequestCreator mapsImageRequest = Picasso.with(this).load(assetImgMapsUrl);
            mapsImageRequest.noPlaceholder();
            mapsImageRequest.into(binding.favImgMap, null);
        }
        binding.favoritesListBottomBar.setBackgroundColor(getModule().getColor(14, Color.LTGRAY));
        binding.favoritesListBottomBar.setElevation(50f);
        binding.favLabelAdd.setText(getI18Nstring(I18N.Key.FAVORITES_ADD));
        binding.favLabelAdd.setTextColor(getModule().getColor(15, Color.WHITE));
        binding.favLabelMap.setText(getI18Nstring(I18N.Key.FAVORITES_MAP));
        binding.favLabelMap.setTextColor(getModule().getColor(15, Color.WHITE));
        String assetImgAddUrl = AppUtils.getImageUrl(getModule().getAssets().getImgButtonAdd());
        if (StringUtils.isNotEmpty(assetImgAddUrl)) {
            RequestCreator addImageRequest = Picasso.with(this).load(assetImgAddUrl);
            addImageRequest.noPlaceholder();
            addImageRequest.into(binding.favImgAdd, null);
        }

        binding.favoritesText1.setText(getI18Nstring(I18N.Key.FAVORITES_MESSAGE_HEADLINE_NOSELECTED));
        // Tapping either help text runs this activity's onClick, which opens the search screen.
        binding.favoritesText1.setOnClickListener(this);
        // The formatted text is used as a format pattern, with the maximum number of favorites as
        // its only argument.
        binding.favoritesText2.setText(String.format(AppUtils.formatString(getI18Nstring(I18N.Key.FAVORITES_MESSAGE_CONTENT_NOSELECTED)),
                getMeetingConfig().getGlobal().getMaxFavorites()));
        binding.favoritesText2.setOnClickListener(this);

        binding.favoritesFilterBar.setBackgroundColor(getModule().getColor(7, Color.WHITE));

        setStatusBarColor(getModule().getColor(18, Color.LTGRAY), getModule().getLightStatusbar());
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, Home is started and this screen finished, so back leads
        // to HomeActivity.
        super.onBackPressed();

        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, FavoritesSearchActivity.class);
        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, getModuleName());
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before the toolbar binding is taken from its mainScreen and
        // before setContentView.
        binding = ActivityFavoritesListBinding.inflate(getLayoutInflater());
        toolbarBinding = ToolbarBinding.bind(binding.mainScreen);
        setContentView(binding.getRoot());

        getMikaApplication().getComponent().inject(this);

        // The toolbar becomes the action bar before it is configured here and coloured in
        // initTheme.
        setSupportActionBar(toolbarBinding.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initNavigationDrawer();

        // The adapter was created in super.onCreate; its data comes later, from the base onStart.
        binding.favoritesListResults.setAdapter(getAdapter());
        binding.favoritesListSearchbox.setOnQueryTextListener(this);

        // initFilter already selects the first filter button and applies its filter to the
        // adapter, before initTheme runs.
        initFilter();
        initSearchButtons();
        initMapsButtons();
        initSwipe();
        initTheme();
    }

    @Override
    public boolean onQueryTextChange(String searchText) {
        handler.removeCallbacksAndMessages(null);
        // Any non-empty text hands the search to FavoritesSearchActivity. The empty text set by
        // onStart opens nothing, and returning false leaves the SearchView's default handling in
        // place.
        if (StringUtils.isNotEmpty(searchText)) {
            Intent intent = new Intent(this, FavoritesSearchActivity.class);
            intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, getModuleName());
            startActivity(intent);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String searchText) {
        // Same as a text change, for a submitted query.
        if (StringUtils.isNotEmpty(searchText)) {
            Intent intent = new Intent(this, FavoritesSearchActivity.class);
            intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, getModuleName());
            startActivity(intent);
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        List<Favorite> offlineFavorites = favoritesStorage.findAll();
        // Checked on each start, so the help texts reappear when the screen is shown again after
        // the last favorite has gone.
        hideHelpText(offlineFavorites.isEmpty());
        // Clearing the query without submitting fires onQueryTextChange with empty text, which
        // does not reopen the search screen.
        binding.favoritesListSearchbox.setQuery("", false);
        binding.favoritesListSearchbox.clearFocus();
    }

    @Override
    public String getScreenName() {
        return "Favorites";
    }

    /**
     * Click handler for one filter button; it remembers whether that button is selected.
     */
    public final class FilterOnClickListener implements View.OnClickListener {
        private boolean isSelected = false;
        private final String filterType;
        private final ButtonColors buttonColors;

        public FilterOnClickListener(String filterType, final ButtonColors buttonColors) {
            this.filterType = filterType;
            this.buttonColors = buttonColors;
        }

        @Override
        public void onClick(View view) {
            TextView filterItem = (TextView) view;
            // A tap on the selected button does not deselect it; it only changes while another
            // button's click is running.
            if (isSelected && clickedFilterItem == null) {
                return; // Already selected, so no changes required
            }

            try {
                // Trace: tapping B while A is selected sets clickedFilterItem to B, finds A by its
                // stored tag and calls A's listener. A passes the guard because clickedFilterItem
                // is set, sees itself as the stored selection and so calls no one, turns
                // unselected and drops the map entry. Back in B, B turns selected, stores its tag
                // and applies its filter.
                clickedFilterItem = filterItem;
                String selectedItemTag = selectedFilterMap.get(filterType);
                ViewGroup parentView = (ViewGroup) view.getParent();
                View oldSelection = parentView.findViewWithTag(selectedItemTag);
                // Skipping filterItem itself keeps a button from calling its own listener again.
                if (oldSelection != null && oldSelection != filterItem) {
                    oldSelection.callOnClick(); // Inverts the state of the view
                }

                isSelected = !isSelected;
                filterItem.setBackground(getFilterItemBackground(isSelected, buttonColors));
                filterItem.setTextColor(isSelected ? buttonColors.textHighlited : buttonColors.text);
                if (isSelected) {
                    String tag = (String) filterItem.getTag();
                    selectedFilterMap.put(filterType, tag);
                    // The _all tag is passed to the adapter as null and any other tag as it is;
                    // deselecting applies no filter.
                    getAdapter().applyFilter("_all".equals(tag) ? null : tag);
                } else {
                    selectedFilterMap.remove(filterType);
                }
            } finally {
                // Runs even when the click throws; the nested call for the old selection already
                // clears it before the outer click ends, and the outer code does not read it after
                // that.
                clickedFilterItem = null;
            }
        }
    }

    /**
     * Builds a new drawable on each call, with a 2 px stroke and the selected or the normal colour
     * pair from buttonColors.
     */
    private Drawable getFilterItemBackground(boolean isSelected, final ButtonColors buttonColors) {
        GradientDrawable drawable = new GradientDrawable();
        if (isSelected) {
            drawable.setColor(buttonColors.bgHighlited);
            drawable.setStroke(2, buttonColors.borderHighlited);
        } else {
            drawable.setColor(buttonColors.bg);
            drawable.setStroke(2, buttonColors.border);
        }
        return drawable;
    }

    /**
     * Colours for one filter button, read once when the button is created.
     */
    public static final class ButtonColors {
        public final int bg;
        public final int border;
        public final int text;
        public final int bgHighlited;
        public final int borderHighlited;
        public final int textHighlited;

        /**
         * Event colours use indexes 0 to 5. The second arguments give a white background with
         * black border and text for the normal state, and the inverse for the selected state.
         */
        public ButtonColors(Event event) {
            // Normal
            bg = event.getColor(0, Color.WHITE);
            border = event.getColor(1, Color.BLACK);
            text = event.getColor(2, Color.BLACK);

            // Highlited (Selected)
            bgHighlited = event.getColor(3, Color.BLACK);
            borderHighlited = event.getColor(4, Color.WHITE);
            textHighlited = event.getColor(5, Color.WHITE);
        }

        /**
         * Same layout from module indexes 11 to 13 for the normal state and 8 to 10 for the
         * selected state, with the same defaults; used for _all and for unknown event keys.
         */
        public ButtonColors(FavoritesModule module) {
            // Normal
            bg = module.getColor(11, Color.WHITE);
            border = module.getColor(12, Color.BLACK);
            text = module.getColor(13, Color.BLACK);

            // Highlited (Selected)
            bgHighlited = module.getColor(8, Color.BLACK);
            borderHighlited = module.getColor(9, Color.WHITE);
            textHighlited = module.getColor(10, Color.WHITE);
        }
    }
}
