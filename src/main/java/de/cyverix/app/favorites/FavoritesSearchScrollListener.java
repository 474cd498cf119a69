package de.cyverix.app.favorites;

import android.widget.AbsListView;

/**
 * Endless-scroll listener. It asks the subclass for the next page once the user is within
 * VISIBLE_THRESHOLD items of the end, and never while an earlier load is still pending.
 */
public abstract class FavoritesSearchScrollListener implements AbsListView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position before loading more.
    private static final int VISIBLE_THRESHOLD = 5;

    /**
     * Pages are counted from zero. The first arrival of data moves currentPage to 1, so the first
     * onLoadMore call asks for page 1.
     */
    private static final int START_PAGE_INDEX = 0;

    // The current offset index of data we have loaded
    private int currentPage = START_PAGE_INDEX;

    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;

    public String currentQueryText;

    public FavoritesSearchActivity caller;
    public FavoritesSearchBarActivity favoritesSearchBarActivityCaller;

    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    public FavoritesSearchScrollListener(FavoritesSearchActivity caller) {
        this.caller = caller;
    }

    public FavoritesSearchScrollListener(FavoritesSearchBarActivity callerSearchBarActivity) {
        this.favoritesSearchBarActivityCaller = callerSearchBarActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // If the total item count has shrunk, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = START_PAGE_INDEX;
            this.previousTotalItemCount = totalItemCount;
            // An empty list goes back to waiting, so the first non-empty count is taken as a
            // finished load rather than starting a new one.
            // A non-empty list already holds the first page, so the next request asks for page 1.
            if (totalItemCount == 0) {
                this.loading = true;
            } else {
                this.currentPage = START_PAGE_INDEX + 1;
            }
        }
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            // Any growth in the item count ends the pending load, whatever the number of items
            // that arrived.
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }

        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD) >= totalItemCount) {
            // The return value becomes the loading flag. Returning false means nothing was
            // started, so the check runs again on the next scroll.
            loading = onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract boolean onLoadMore(int page, int totalItemsCount);

    public String getCurrentQueryText() {
        return currentQueryText;
    }

    public void setCurrentQueryText(String currentQueryText) {
        this.currentQueryText = currentQueryText;
    }

}
