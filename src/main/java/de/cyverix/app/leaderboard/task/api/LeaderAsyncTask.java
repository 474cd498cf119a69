/*
 * Loads one page of a leaderboard for a meeting, event, split, sex and age group on a background
 * thread and passes the parsed Leaders to a callback on the UI thread. Position bounds arrive as
 * strings and are parsed with defaults, and missing event and split keys are replaced by the
 * literal "undefined". A failed request yields null for the callback.
 */
package de.cyverix.app.leaderboard.task.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.leaderboard.dom.Leaders;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class LeaderAsyncTask extends AsyncTask<String, Void, Leaders> {

    public ApiClient apiClient;

    public Gson gson;

    private final LeaderLoader leaderLoader;

    public LeaderAsyncTask(Activity activity, LeaderLoader leaderLoader) {

        this.leaderLoader = leaderLoader;
        ((MikaApplication) activity.getApplication()).getComponent().inject(this);
    }

    /**
     * Integer.valueOf throws NumberFormatException for null or non-numeric text, which is caught
     * here; for example, "abc" for the from position gives 0 and logs a warning.
     */
    private int extractInt(final String stringInt, int defaultValue) {
        try {
            return Integer.valueOf(stringInt);
        } catch (RuntimeException rex) {
            Log.w("APP-PRL-713", "Could not parse stringInt: " + stringInt);
            return defaultValue;
        }
    }

    @Override
    public Leaders doInBackground(String... params) {

        final String meetingId = params[0];
        final String eventKey = (params[1] != null ? params[1] : "undefined");
        final String splitKey = (params[2] != null ? params[2] : "undefined");
        final String sex = params[3];
        final String ageGroupKey = params[4];
        final int fromPosition = extractInt(params[5], 0);
        final int toPosition = extractInt(params[6], 20);

        Log.d("APP-PRL-713", String.format("Load Leaders for meetingId='%s'; eventKey='%s'; splitKey='%s', sex='%s'; ageGroupKey='%s'",
                meetingId, eventKey, splitKey, sex, ageGroupKey));

        try {
            Response<ResponseBody> response = apiClient.getLeader(meetingId, eventKey, splitKey, sex, ageGroupKey, fromPosition, toPosition, AppConstants.PARAM_USER_LANG).execute();

            if (response != null && response.body() != null && response.raw().code() == 200) {

                String json = response.body().string();
                return gson.fromJson(json, Leaders.class);

            } else {
                Log.w("APP-PRL-713", String.format("Could not process Get-Leaders for meetingId: %s and eventKey: %s and splitKey='%s' and sex='%s'; Response code: %s", meetingId, eventKey, splitKey, sex, (response != null ? response.raw().code() + "" : "null")));
            }

        } catch (Exception ex) {
            Log.e("APP-PRL-713", String.format("Could not process Get-Leaders for meetingId: %s and eventKey: %s and splitKey='%s' and sex='%s'; ExceptionMsg: %s", meetingId, eventKey, splitKey, sex, ex), ex);
        }

        return null;
    }

    @Override
    public void onPostExecute(Leaders leaders) {
        // Unlike the splits task, null is passed straight through, so the loader must handle a
        // failed load itself.
        this.leaderLoader.onLeaderLoaded(leaders);
    }

    public interface LeaderLoader {

        void onLeaderLoaded(Leaders leaders);
    }
}
