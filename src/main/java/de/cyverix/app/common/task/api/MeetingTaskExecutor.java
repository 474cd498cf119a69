/*
 * Fetches one meeting by id from the API under TaskExecutor and unwraps it from a MeetingWrapper
 * parsed with Gson. Every failure returns null, so the main-thread callback must expect null.
 */
package de.cyverix.app.common.task.api;

import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.dom.Meeting;
import de.cyverix.app.common.dom.MeetingWrapper;
import de.cyverix.app.common.task.TaskExecutor;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class MeetingTaskExecutor extends TaskExecutor<Meeting> {

    private final String meetingId;

    @Inject
    public ApiClient apiClient;
    @Inject
    public Gson gson;

    public MeetingTaskExecutor(MainThreadResultLoader<Meeting> mainThreadResultLoader,
            MikaApplication application, String meetingId) {
        super(mainThreadResultLoader);
        this.meetingId = meetingId;
        // Injection happens before any execute call, so startExecution can rely on apiClient and
        // gson being set.
        application.getComponent().inject(this);
    }

    @Override
    public Meeting startExecution() {
        try {
            // The meeting id is sent as given, with no blank check.
            Response<ResponseBody> response = apiClient.getMeeting(meetingId).execute();
            // Success requires a body and exactly HTTP 200; any other code is logged and falls
            // through to null.
            if (response != null && response.body() != null && response.raw().code() == 200) {
                String jsonRes = response.body().string();
                MeetingWrapper wrapper = gson.fromJson(jsonRes, MeetingWrapper.class);
                // The result is also null when the body parses to no wrapper, or to a wrapper that
                // holds no meeting.
                return wrapper != null && wrapper.getMeeting() != null ? wrapper.getMeeting() : null;
            } else {
                String respCode = response != null ? "" + response.raw().code() : "null";
                Log.w("MIKA-PRL-713", String.format(
                        "Could not process Get-Meeting for meetingId: %s ; Response code: %s",
                        meetingId, respCode));
            }
        } catch (Exception ex) {
            Log.e("MIKA-PRL-713", String.format(
                    "Could not process Get-Meeting for meetingId: %s; ExceptionMsg: %s", meetingId, ex), ex);
        }
        return null;
    }
}
