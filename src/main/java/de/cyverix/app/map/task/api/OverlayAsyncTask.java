/*
 * The constructor has the map activity's component inject the API client and Gson, so both are set
 * before execute. doInBackground runs the request on a worker thread and stores the category id
 * and both flags in fields. onPostExecute reads those fields back on the main thread and passes
 * them along with the result. A non-200 code, a missing body or overlay list, or any exception
 * only logs and leaves the list empty, so the loader gets an empty list rather than null on
 * failure.
 */
package de.cyverix.app.map.task.api;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.map.MapActivity;
import de.cyverix.app.map.dom.Overlay;
import de.cyverix.app.map.dom.Overlays;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Loads the overlays (POIs) of one category (Get-Overlays). The category id and its activate and
 * fixed flags travel through to the loader with the overlays; any failure hands on an empty list.
 */
public class OverlayAsyncTask extends AsyncTask<String, Void, List<Overlay>> {

    public interface OverlayLoader {
        void onOverlayLoaded(String overlayCategoryId, boolean activate, boolean fixed, List<Overlay> overlays);
    }

    @Inject
    public ApiClient apiClient;
    @Inject
    public Gson gson;

    private final OverlayLoader overlayLoader;
    /**
     * These fields are set in doInBackground and read in onPostExecute. AsyncTask orders the two
     * steps so the main thread sees the values written by the worker.
     */
    private String overlayCategoryId;
    private boolean activate;
    private boolean fixed;

    public OverlayAsyncTask(final MapActivity mapActivity, final OverlayLoader overlayLoader) {
        this.overlayLoader = overlayLoader;
        mapActivity.getMikaApplication().getComponent().inject(this);
    }

    /**
     * params are the meeting id, the category id, and "true"/"false" for activate and for fixed.
     */
    @Override
    public List<Overlay> doInBackground(final String... params) {
        final String meetingId = params[0];
        this.overlayCategoryId = params[1];
        // parseBoolean gives true only for "true" in any letter case. Anything else, including
        // null or "yes", gives false.
        this.activate = Boolean.parseBoolean(params[2]);
        this.fixed = Boolean.parseBoolean(params[3]);
        final List<Overlay> overlays = new ArrayList<>();

        try {
            Response<ResponseBody> response = this.apiClient.getMapOverlays(meetingId, this.overlayCategoryId, AppConstants.PARAM_USER_LANG).execute();

            // Only exactly 200 counts as success. Other codes, even 204, go to the warning branch
            // with the category and meeting id.
            if (response.code() == 200 && response.body() != null) {
                // Gson returns null for empty body text, and the check below treats that like a
                // missing list.
                Overlays result = this.gson.fromJson(response.body().string(), Overlays.class);
                if (result != null && result.getOverlays() != null) {
                    overlays.addAll(result.getOverlays());
                }
            } else {
                Log.w("MIKA-PRL-713", String.format("Could not process Get-Overlays for category: %s and meetingId: %s; Response code: %s",
                        this.overlayCategoryId, meetingId, response.code()));
            }
        } catch (final Exception ex) {
            Log.e("MIKA-PRL-713", String.format("Could not process Get-Overlays for category: %s and meetingId: %s; ExceptionMsg: %s",
                    this.overlayCategoryId, meetingId, ex), ex);
        }

        return overlays;
    }

    @Override
    public void onPostExecute(final List<Overlay> overlays) {
        this.overlayLoader.onOverlayLoaded(this.overlayCategoryId, this.activate, this.fixed, overlays);
    }
}
