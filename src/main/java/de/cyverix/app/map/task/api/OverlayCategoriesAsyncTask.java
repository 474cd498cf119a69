/*
 * The constructor injects the API client and Gson through the map activity's component.
 * doInBackground then fetches and sorts on a worker thread, and onPostExecute hands the list to
 * the loader on the main thread. The task keeps no state besides the loader, because the result
 * list alone is passed on. A non-200 code, a missing body or category list, or any exception only
 * logs and leaves the list empty.
 */
package de.cyverix.app.map.task.api;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.map.MapActivity;
import de.cyverix.app.map.dom.MapOverlayCategories;
import de.cyverix.app.map.dom.OverlayCategory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Loads the meeting's POI overlay categories (Get-Overlaycategories) ordered by their sortIndex,
 * categories without one last. Any failure hands on an empty list.
 */
public class OverlayCategoriesAsyncTask extends AsyncTask<String, Void, List<OverlayCategory>> {

    public interface OverlayCategoryLoader {
        void onOverlayCategoryLoaded(List<OverlayCategory> overlayCategories);
    }

    @Inject
    public ApiClient apiClient;
    @Inject
    public Gson gson;

    private final OverlayCategoryLoader overlayCategoryLoader;

    public OverlayCategoriesAsyncTask(final MapActivity mapActivity, final OverlayCategoryLoader overlayCategoryLoader) {
        this.overlayCategoryLoader = overlayCategoryLoader;
        mapActivity.getMikaApplication().getComponent().inject(this);
    }

    /**
     * params[0] is the meeting id.
     */
    @Override
    public List<OverlayCategory> doInBackground(final String... params) {
        final String meetingId = params[0];
        final List<OverlayCategory> overlayCategories = new ArrayList<>();

        try {
            Response<ResponseBody> response = this.apiClient.getMapOverlayCategories(meetingId, AppConstants.PARAM_USER_LANG).execute();

            // Only exactly 200 counts as success. Any other code is logged as a warning together
            // with the meeting id.
            if (response.code() == 200 && response.body() != null) {
                // Gson returns null for empty text, and the check below treats that like a missing
                // list.
                MapOverlayCategories result = this.gson.fromJson(response.body().string(), MapOverlayCategories.class);
                if (result != null && result.getOverlayCategories() != null) {
                    overlayCategories.addAll(result.getOverlayCategories());
                    // Sorts by options.sortIndex, ascending. A category without options or without
                    // an index goes last. The sort is stable, so indices 2, null, 1 become 1, 2,
                    // null, and equal indices keep the server's order.
                    overlayCategories.sort(Comparator.comparing(
                            category -> category.getOptions() == null ? null : category.getOptions().getSortIndex(),
                            Comparator.nullsLast(Comparator.<Integer>naturalOrder())));
                }
            } else {
                Log.w("MIKA-PRL-713", String.format("Could not process Get-Overlaycategories for meetingId: %s; Response code: %s",
                        meetingId, response.code()));
            }
        } catch (final Exception ex) {
            Log.e("MIKA-PRL-713", String.format("Could not process Get-Overlaycategories for meetingId: %s; ExceptionMsg: %s",
                    meetingId, ex), ex);
        }

        return overlayCategories;
    }

    @Override
    public void onPostExecute(final List<OverlayCategory> overlayCategories) {
        this.overlayCategoryLoader.onOverlayCategoryLoaded(overlayCategories);
    }
}
