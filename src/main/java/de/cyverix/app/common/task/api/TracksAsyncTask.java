/*
 * Fetches an event's tracks on a background thread and hands the result to a caller-supplied
 * TrackLoader on the main thread. The constructor has the application's component inject the
 * ApiClient and Gson fields, so both are set before execute runs. doInBackground parses a
 * successful response with Gson and returns null for every other outcome, and onPostExecute passes
 * that value on.
 */
package de.cyverix.app.common.task.api;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.map.dom.Tracks;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

/**
 * Class calls the Get-Tracks endpoint & loads the returned data into a {@link Tracks} object.
 */
public class TracksAsyncTask extends AsyncTask<String, Void, Tracks> {

    /**
     * Implementations must handle null, which stands for a failed or unsuccessful request.
     */
    public interface TrackLoader {
        void onTracksLoaded(Tracks tracks);
    }

    /*
    FIELDS
     */
    @Inject
    public ApiClient apiClient;
    @Inject
    public Gson     gson;

    private final TrackLoader trackLoader;


    /*
    CONSTRUCTOR & INIT
     */

    public TracksAsyncTask(final TrackLoader trackLoader, final MikaApplication application) {
        this.trackLoader = trackLoader;
//noinspection ConstantConditions
        application.getComponent().inject(this);
    }

    /*
    MEMBERS
     */

    @Override
    public Tracks doInBackground(final String... params) {
        // Callers must pass the event key first and the track id second; with fewer parameters
        // this throws before the try block is reached.
        final String   eventKey    = params[0];
        final String   trackId     = params[1];
        final Tracks   tracks;
        Response<ResponseBody> response;

// Response: Create defaults
        tracks = null;
        response = null;

        // A null or empty track id is sent as the literal text "null".
        final String trackParam = StringUtils.isEmpty(trackId) ? "null" : trackId;

        Log.d("MIKA-PRL-713", String.format("Load Tracks for trackId: %s", trackParam));

// Load Tracks & map response
        try {
            response = this.apiClient.getTracks(eventKey, trackParam, AppConstants.PARAM_USER_LANG).execute();

            // Only HTTP 200 with a body is parsed; for example, 404 falls through to the warning
            // and null is returned.
            if ((response != null) && (response.body() != null) && (response.raw().code() == 200)) { // Response successful
                final String jsonString = response.body().string();
                return this.gson.fromJson(jsonString, Tracks.class);
            }
            else { // Response not successful
                Log.w("MIKA-PRL-713", String.format(
                        "Could not process Get-Tracks for trackId: %s and meetingId: %s ; Response code: %s",
                        trackParam, eventKey, (response != null) ? "" + response.raw().code() : "null"));
            }
        }
        catch (final Exception ex) {
            // Network and JSON errors raised inside the try block end here, so the callback
            // receives null instead of the task failing.
            Log.e("MIKA-PRL-713", String.format(
                    "Could not process Get-Tracks for trackId: %s and meetingId: %s; ExceptionMsg: %s",
                    trackParam, eventKey, ex), ex);
        }

        return tracks;
    }

    @Override
    public void onPostExecute(final Tracks tracks) {
        // AsyncTask runs this on the main thread, so the callback may touch views.
        this.trackLoader.onTracksLoaded(tracks);
    }
}
