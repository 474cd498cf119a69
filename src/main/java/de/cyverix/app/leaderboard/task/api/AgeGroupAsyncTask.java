/*
 * Fetches age groups for one meeting across a list of event keys on a background thread. It makes
 * one API call per key and streams each batch to a partial-results callback, then reports overall
 * success to a final callback. The constructor pulls apiClient and gson from the application
 * component, so both are set before execute runs doInBackground. AsyncTask delivers the progress
 * and completion callbacks on the UI thread.
 */
package de.cyverix.app.leaderboard.task.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.dom.AgeGroup;
import de.cyverix.app.leaderboard.dom.AgeGroups;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class AgeGroupAsyncTask extends AsyncTask<Void, AgeGroup, Boolean> {

    /**
     * Assigned by the injector during construction; it is public so the injector's static setter
     * can write it.
     */
    public ApiClient apiClient;

    public Gson gson;

    private final AgeGroupsPartialLoader partialLoader;

    private final AgeGroupsFinalLoader finalLoader;

    private final String meetingId;

    private final List<String> eventKeyList;

    /**
     * The activity's application must be a MikaApplication or the cast throws; injection comes
     * last, so the fields are ready once the task runs.
     */
    public AgeGroupAsyncTask(Activity activity, String meetingId, List<String> eventKeyList, AgeGroupsPartialLoader partialLoader, AgeGroupsFinalLoader finalLoader) {

        this.partialLoader = partialLoader;
        this.finalLoader = finalLoader;
        this.meetingId = meetingId;
        this.eventKeyList = eventKeyList;
        ((MikaApplication) activity.getApplication()).getComponent().inject(this);
    }

    @Override
    public Boolean doInBackground(Void... voids) {

        Log.d("APP-PRL-713", String.format("Load AgeGroups for meetingId='%s'; eventKeys='%s'", meetingId, eventKeyList));
        try {
            // A non-200 or bodyless response only logs and moves on to the next key. Any exception
            // ends the loop and makes the whole load report false, even if earlier keys already
            // published age groups.
            for (String eventKey : eventKeyList) {

                Response<ResponseBody> response = apiClient.getEventAgeGroups(meetingId, eventKey, AppConstants.PARAM_USER_LANG).execute();
                if (response != null && response.body() != null && response.raw().code() == 200) {

                    String json = response.body().string();
                    AgeGroups result = gson.fromJson(json, AgeGroups.class);

                    // An empty list still publishes, giving a zero-length update; a missing
                    // definition or list publishes nothing for that key.
                    if (result != null && result.getEventDefinition() != null && result.getEventDefinition().getAgeGroups() != null) {

                        List<AgeGroup> ageGroups = result.getEventDefinition().getAgeGroups();
                        publishProgress(ageGroups.toArray(new AgeGroup[ageGroups.size()]));
                    }

                } else {
                    String responseCode = (response != null ? response.raw().code() + "" : "null");

                    Log.w("APP-PRL-713", String.format("Could not process Get-AgeGroups for meetingId: %s and eventKey: %s; Response code: %s", meetingId, eventKey, responseCode));
                }
            }

            // An empty eventKeyList reaches here without any request, so the final callback gets
            // true with no partial updates.
            return true;

        } catch (Exception ex) {
            Log.e("APP-PRL-713",
                    String.format("Could not process Get-AgeGroups for meetingId: %s and eventKeys: %s; ExceptionMsg: %s", meetingId, eventKeyList, ex),
                    ex);
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        finalLoader.onAgeGroupsLoadFinished(aBoolean != null && aBoolean);
    }

    @Override
    public void onProgressUpdate(AgeGroup... values) {
        partialLoader.onAgeGroupsPartiallyLoaded(values);
    }

    public interface AgeGroupsPartialLoader {

        void onAgeGroupsPartiallyLoaded(AgeGroup... ageGroups);
    }

    public interface AgeGroupsFinalLoader {

        void onAgeGroupsLoadFinished(boolean isSuccess);
    }
}
