/*
 * Fetches the split configuration for one event, sex and age group on a background thread and
 * hands the list of split configs to a callback on the UI thread. Injection in the constructor
 * supplies apiClient and gson before execute. A bad status, a missing body, an exception or a
 * result without configs each end as an empty list, so the callback never receives null.
 */
package de.cyverix.app.leaderboard.task.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.leaderboard.dom.EventSplitConfig;
import de.cyverix.app.leaderboard.dom.EventSplits;

import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class EventSplitsAsyncTask extends AsyncTask<String, Void, EventSplits> {

    public ApiClient apiClient;

    public Gson gson;

    private final EventSplitsLoader eventSplitsLoader;

    public EventSplitsAsyncTask(Activity activity, EventSplitsLoader eventSplitsLoader) {

        this.eventSplitsLoader = eventSplitsLoader;
        ((MikaApplication) activity.getApplication()).getComponent().inject(this);
    }

    @Override
    public EventSplits doInBackground(String... params) {

        final String meetingId = params[0];
        final String eventKey = params[1];
        final String sex = params[2];
        final String ageGroupKey = params[3];

        Log.d("APP-PRL-713", String.format("Load EventSplits for meetingId='%s'; eventKey='%s'; sex='%s'; ageGroupKey='%s'",
                meetingId, eventKey, sex, ageGroupKey));
        try {

            Response<ResponseBody> response = apiClient.getEventSplits(meetingId, eventKey, sex, ageGroupKey, AppConstants.PARAM_USER_LANG).execute();
            // Only an exact 200 with a body is parsed; for example, a 204 or a 500 falls through
            // to the warning, and the method returns null.
            if (response != null && response.body() != null && response.raw().code() == 200) {

                String json = response.body().string();
                return gson.fromJson(json, EventSplits.class);

            } else {
                Log.w("APP-PRL-713", String.format("Could not process Get-EventSplits for meetingId: %s and eventKey: %s; Response code: %s", meetingId, eventKey, (response != null ? response.raw().code() + "" : "null")));
            }

        } catch (Exception ex) {
            Log.e("APP-PRL-713", String.format("Could not process Get-EventSplits for meetingId: %s and eventKey: %s; ExceptionMsg: %s", meetingId, eventKey, ex), ex);
        }

        return null;
    }

    @Override
    public void onPostExecute(EventSplits eventSplits) {

        if (eventSplits != null && eventSplits.getSplitConfigs() != null) {
            eventSplitsLoader.onEventSplitsLoaded(eventSplits.getSplitConfigs());
        } else {
            eventSplitsLoader.onEventSplitsLoaded(Collections.emptyList());
        }
    }

    public interface EventSplitsLoader {

        void onEventSplitsLoaded(List<EventSplitConfig> eventSplits);
    }
}
