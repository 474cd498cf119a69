/*
 * Runs the favourites participant search screen. Text typed into the search box is debounced and
 * sent as a first-page FavoritesSearchAsyncTask. FavoritesSearchMoreAsyncTask fetches later pages
 * as the result list scrolls. setResults and appendResults replace or extend the data of the
 * shared search adapter. The module's first search filter builds a row of filter labels plus a
 * separate persons label; tapping one sets the searchFilter field, restyles the labels, clears
 * results and reruns the current text through onQueryTextChange. The query text stored in the
 * scroll listener decides whether a submit starts a new request.
 */
package de.cyverix.app.favorites;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;

import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.dom.FavoritesModule;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.Participants;
import de.cyverix.app.common.dom.SearchFilter;
import de.cyverix.app.common.dom.SearchFilterItem;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.databinding.ActivityFavoritesSearchBinding;
import de.cyverix.app.databinding.ToolbarBinding;
import de.cyverix.app.favorites.task.api.FavoritesSearchAsyncTask;
import de.cyverix.app.favorites.task.api.FavoritesSearchMoreAsyncTask;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FavoritesSearchActivity extends FavoritesBaseActivity implements SearchView.OnQueryTextListener {
    /**
     * Handler on the thread that creates the activity, used only for the delayed submit. Every
     * post is preceded by removeCallbacksAndMessages(null), so at most one submit is pending at a
     * time.
     */
    private final Handler handler = new Handler();
    private FavoritesModule module;
    /**
     * One listener instance shared by the persons label and every row label; it reads each view's
     * key tag to tell them apart.
     */
    private FilterOnClickListener filterOnClickListener = new FilterOnClickListener();
    /**
     * Key of the selected row label, or null when nothing or the persons label is selected. It is
     * the fourth argument of both search tasks, so first pages and follow-up pages use the same
     * filter.
     */
    private String searchFilter = null;
    /**
     * Holds the current query text, which onQueryTextSubmit compares against and onLoadMore sends
     * with each further page request.
     */
    private FavoritesSearchScrollListener scrollListener;

    private ActivityFavoritesSearchBinding binding;
    private ToolbarBinding toolbarBinding;

    /**
     * Builds one label for the filter row: left and top margins only, equal padding on all sides,
     * a single line, and the item key stored under R.id.key_fav_search_filter for the click
     * listener and syncFilterViews. The second string given to getI18Nstring is "*** " plus the
     * key, so an item keyed "abc" passes "*** abc".
     */
    private MikaTextView createFilterView(SearchFilterItem searchFilterItem) {
        String itemKey = searchFilterItem.getKey();
        MikaTextView mikaTextView = new MikaTextView(this);

        // getDimension returns pixels as a float; the cast truncates, e.g. 12.75 becomes 12.
        int padding = (int) getResources().getDimension(R.dimen.search_label_padding);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        // marginLeft, marginTop, marginRight, marginBottom
        layoutParams.setMargins(padding, padding, 0, 0);
        mikaTextView.setLayoutParams(layoutParams);

        // paddingLeft, paddingTop, paddingRight, paddingBottom
        mikaTextView.setPadding(padding, padding, padding, padding);

        mikaTextView.setGravity(Gravity.CENTER);
        mikaTextView.setText(getI18Nstring(searchFilterItem.getName(), "*** " + itemKey));
        mikaTextView.setTag(R.id.key_fav_search_filter, itemKey);
        mikaTextView.setOnClickListener(this.filterOnClickListener);

        mikaTextView.setLines(1);

        return mikaTextView;
    }

    private void initSearchFilter() {
        // Only the first SearchFilter is used. With no filters or no items, the method returns
        // before any label is added or any view is made visible.
        List<SearchFilter> searchFilters = this.module.getSearchFilters();
        if (searchFilters == null || searchFilters.isEmpty()) {
            return;
        }

        SearchFilter searchFilter = searchFilters.get(0);
        if (searchFilter.getItems() == null || searchFilter.getItems().isEmpty()) {
            return;
        }


        for (SearchFilterItem searchFilterItem : searchFilter.getItems()) {
            String itemKey = searchFilterItem.getKey();
            // The "_persons" item configures the fixed persons view instead of adding a label. It
            // also reveals that view's grandparent HorizontalScrollView, which the code expects to
            // be its container.
            if ("_persons".equals(itemKey)) {
                this.binding.favoritesSearchPersons.setText(getI18Nstring(searchFilterItem.getName(), "*** " + itemKey));
                this.binding.favoritesSearchPersons.setTag(R.id.key_fav_search_filter, itemKey);
                this.binding.favoritesSearchPersons.setOnClickListener(this.filterOnClickListener);
                this.binding.favoritesSearchPersons.setVisibility(View.VISIBLE);
                ((HorizontalScrollView) this.binding.favoritesSearchPersons.getParent().getParent()).setVisibility(View.VISIBLE);
            } else {
                binding.favoritesSearchButtons.addView(this.createFilterView(searchFilterItem));
                binding.favoritesSearchButtons.setVisibility(View.VISIBLE);
                binding.newsScrollList.setVisibility(View.VISIBLE);
            }
        }

        // searchFilter is still null here, so this gives the persons label the active style and
        // every row label the inactive style.
        syncFilterViews();
        // widths are only known after layout
        this.binding.favoritesSearchButtons.post(() -> equalizeFilterButtonWidths());

    }

    private void initTheme() {
        // Colours come from the module by numeric index, each with a fallback colour passed as the
        // second argument.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.module.getColor(18, Color.LTGRAY)));
        this.toolbarBinding.toolbarTitle.setText(getI18Nstring(this.module.getCaptionTile(), "*** Favorites ***"));
        this.toolbarBinding.toolbarTitle.setTextColor(this.module.getColor(20, Color.DKGRAY));

        binding.favoritesSearchbox.setBackgroundColor(this.module.getColor(7, Color.WHITE));
        binding.favoritesSearchButtons.setBackgroundColor(this.module.getColor(7, Color.WHITE));

        int txtColor = this.module.getColor(16, Color.BLACK);

        // Looks up the SearchView's inner text field and close button by id, so they can be tinted
        // like the rest of the theme.
        EditText editText = binding.favoritesSearchbox.findViewById(R.id.search_src_text);
        editText.setTextColor(txtColor);
        // The hint uses the text colour at three quarters of its alpha. For opaque black (alpha
        // 255), (int) (0.75f * 255) gives 191 with the same RGB.
        editText.setHintTextColor(Color.argb((int) (0.75f * Color.alpha(txtColor)), Color.red(txtColor), Color.green(txtColor), Color.blue(txtColor)));

        ImageView searchCloseButton = binding.favoritesSearchbox.findViewById(R.id.search_close_btn);
        searchCloseButton.setColorFilter(this.module.getColor(16, Color.BLACK));

        binding.favoritesSearchbox.setQueryHint(getI18Nstring(I18N.Key.FAVORITES_MESSAGE_CONTENT_HINT));

        setStatusBarColor(getModule().getColor(18, Color.LTGRAY), getModule().getLightStatusbar());
    }

    /**
     * Two passes over the row: the first finds the widest label, the second sets every label to
     * that width. For example, widths 120, 180 and 150 all become 180. Widths are zero before
     * layout, which is why initSearchFilter posts this call.
     */
    private void equalizeFilterButtonWidths() {
        int maxFilterWidth = 0;
        for (int i = 0; i < binding.favoritesSearchButtons.getChildCount(); i++) {
            MikaTextView filterBtn = (MikaTextView) binding.favoritesSearchButtons.getChildAt(i);
            if (filterBtn.getWidth() > maxFilterWidth) {
                maxFilterWidth = filterBtn.getWidth();
            }
        }
        for (int i = 0; i < binding.favoritesSearchButtons.getChildCount(); i++) {
            MikaTextView filterBtn = (MikaTextView) binding.favoritesSearchButtons.getChildAt(i);
            filterBtn.setWidth(maxFilterWidth);
        }
    }

    private void submitQuery(String queryText) {
        // Gives the delayed callback in onQueryTextChange the same path as a submit from the
        // keyboard, including its duplicate-query check.
        onQueryTextSubmit(queryText);
    }

    private void syncFilterViews() {
        // With no filter, the persons label is styled active and every row label inactive.
        // Children tagged "_persons" are skipped, although initSearchFilter routes that key to the
        // persons view instead.
        if (this.searchFilter == null) {
            this.binding.favoritesSearchPersons.setTextColor(this.module.getColor(10, Color.BLACK));
            binding.favoritesSearchPersons.setBackground(getDrawable(R.drawable.background_rounded_active));

            for (int i = 0; i < binding.favoritesSearchButtons.getChildCount(); i++) {
                MikaTextView filterBtn = (MikaTextView) binding.favoritesSearchButtons.getChildAt(i);
                String buttonFilterName = (String) filterBtn.getTag(R.id.key_fav_search_filter);
                if ("_persons".equals(buttonFilterName)) {
                    continue;
                }
                filterBtn.setTextColor(this.module.getColor(13, Color.WHITE));
                filterBtn.setBackground(getDrawable(R.drawable.background_rounded));
            }
            return;
        }

        // With a filter set, only the row labels are restyled: the one whose key equals
        // searchFilter becomes active and the others inactive.
        for (int i = 0; i < binding.favoritesSearchButtons.getChildCount(); i++) {
            MikaTextView filterBtn = (MikaTextView) binding.favoritesSearchButtons.getChildAt(i);
            String buttonFilterName = (String) filterBtn.getTag(R.id.key_fav_search_filter);
            if (buttonFilterName.equals(this.searchFilter)) {
                filterBtn.setTextColor(this.module.getColor(10, Color.BLACK));
                filterBtn.setBackground(getDrawable(R.drawable.background_rounded_active));
                continue;
            }

            filterBtn.setTextColor(this.module.getColor(13, Color.WHITE));
            filterBtn.setBackground(getDrawable(R.drawable.background_rounded));
        }
    }

    public void appendResults(Participants participants) {
        // Receives a follow-up page. An empty page is ignored, so the adapter's totalCount keeps
        // its value from the last non-empty response.
        Log.v("MIKA-PRL-713", String.format("appendResults: %s, getCount: %s, totalCount: %s", participants.getParticipants().size(), getSearchAdapter().getCount(), participants.getCount()));
        if (!participants.getParticipants().isEmpty()) {
            getSearchAdapter().appendData(participants);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation opens FavoritesListActivity for the same module and finishes this
        // screen.
        Intent intent = new Intent(this, FavoritesListActivity.class);
        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, this.getModuleName());
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated and the toolbar bound from mainScreen before setContentView.
        // Injection follows, then the module is looked up by moduleName; initSearchFilter and
        // initTheme run last because both read this.module and the bindings.
        this.binding = ActivityFavoritesSearchBinding.inflate(this.getLayoutInflater());
        this.toolbarBinding = ToolbarBinding.bind(this.binding.mainScreen);
        this.setContentView(this.binding.getRoot());
        getMikaApplication().getComponent().inject(this);

        setSupportActionBar(this.toolbarBinding.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        this.module = (FavoritesModule) getMeetingConfig().getModuleByName(this.moduleName);

        initNavigationDrawer();

        binding.favoritesSearchResults.setAdapter(getSearchAdapter());
        // onLoadMore requests another page only while the adapter holds fewer rows than its
        // totalCount. The offset is page times the page size: page 2 with a page size of 20 sends
        // offset "40" and count "20", along with the stored query and the current filter.
        this.scrollListener = new FavoritesSearchScrollListener(this) {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                if (totalItemsCount < getSearchAdapter().totalCount) {
                    int pageMaxCount = caller.getGlobalConfig().getDefaultPageMaxCount();
                    Log.v("MIKA-PRL-713", String.format("page %s totalItemsCount %s, totalCount %s", page, totalItemsCount, getSearchAdapter().totalCount));
                    new FavoritesSearchMoreAsyncTask(FavoritesSearchActivity.this)
                            .execute(this.currentQueryText, "" + (page * pageMaxCount), "" + pageMaxCount, searchFilter);
                    return true;
                }
                return false;
            }
        };
        binding.favoritesSearchResults.setOnScrollListener(this.scrollListener);
        binding.favoritesSearchbox.setOnQueryTextListener(this);
        initSearchFilter();
        initTheme();
    }

    @Override
    public boolean onQueryTextChange(String queryText) {
        // Debounce: every keystroke cancels the pending submit. Text with at least three non-blank
        // characters schedules a submit one second later.
        Log.v("MIKA-PRL-713", String.format("onQueryTextChange: %s", queryText));

        // search only once typing has paused for a second
        this.handler.removeCallbacksAndMessages(null);
        if (StringUtils.isNotBlank(queryText)) {
            if (queryText.length() >= 3) {
                this.handler.postDelayed(() -> submitQuery(queryText), 1000L);
            } else {
                scrollListener.setCurrentQueryText("");
                getSearchAdapter().resetData();
            }
        } else {
            scrollListener.setCurrentQueryText("");
            getSearchAdapter().resetData();
        }
        // Returning false leaves the SearchView's default handling of the change in place.
        return false;
    }

    /**
     * A first-page request is sent only when StringUtils.equals does not hold for the text and the
     * listener's stored query. Changing the filter resets that stored query to "".
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        if (!StringUtils.equals(s, scrollListener.getCurrentQueryText())) {
            // The load indicator is shown and the query is stored before the task starts, so later
            // pages reuse this text. The first page always starts at offset "0".
            int pageMaxCount = getGlobalConfig().getDefaultPageMaxCount();
            Log.v("MIKA-PRL-713", String.format("onQueryTextSubmit: %s, pageMaxCount: %s", s, pageMaxCount));
            binding.favsearchLoadIndicator.setVisibility(View.VISIBLE);
            scrollListener.setCurrentQueryText(s);
            new FavoritesSearchAsyncTask(this).execute(s, "0", "" + pageMaxCount, searchFilter);
        }
        // Returning false lets the SearchView perform its default submit action.
        return false;
    }

    public void setResults(Participants participants) {
        Log.v("MIKA-PRL-713", String.format("setResults: %s, totalCount: %s", participants.getParticipants().size(), participants.getCount()));
        // Hides the indicator shown by onQueryTextSubmit or the filter listener. An empty result
        // still replaces the adapter data, so the list ends up empty with a snackbar.
        binding.favsearchLoadIndicator.setVisibility(View.GONE);

        if (participants.getParticipants().isEmpty()) {
            AppUtils.showSnackbar(binding.getRoot(), getI18Nstring(I18N.Key.FAVORITES_MESSAGE_HEADLINE_NORESULTS));
        }
        getSearchAdapter().initData(participants);
    }

    @Override
    public String getScreenName() {
        return "FavoritesSearch";
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed submit so it cannot run after the activity is destroyed.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Handles taps on filter labels. A null, empty or "_persons" key clears the filter; any other
     * key selects it. The stored query is reset and the results cleared, so the unchanged search
     * text counts as a new query. The text is then passed through onQueryTextChange, which
     * schedules a submit after one second.
     */
    public final class FilterOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            String buttonFilterName = (String) view.getTag(R.id.key_fav_search_filter);

            if (buttonFilterName != null && !buttonFilterName.isEmpty() && !"_persons".equals(buttonFilterName)) {
                searchFilter = buttonFilterName;
            } else {
                searchFilter = null;
            }

            syncFilterViews();
            scrollListener.setCurrentQueryText("");
            getSearchAdapter().resetData();
            String query = "" + binding.favoritesSearchbox.getQuery();
            // The indicator is shown at once only when the debounced submit will actually be
            // scheduled, which needs at least three non-blank characters.
            if (StringUtils.isNotBlank(query) && query.length() >= 3) {
                binding.favsearchLoadIndicator.setVisibility(View.VISIBLE);
            }
            onQueryTextChange(query);

        }

    }
}
