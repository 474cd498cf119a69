/*
 * Requests the meeting list filtered by search text and a date range and hands the parsed Meetings
 * to a MeetingsLoader on the main thread. The static loadMeetings does the blocking request and
 * Gson parse and can run on any background thread with an ApiClient and Gson the caller supplies.
 * doInBackground only turns its string arguments into dates and delegates to it. Any failure
 * yields null.
 */
package de.cyverix.app.common.task.api;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.dom.Meetings;

import java.io.InterruptedIOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

public class MeetingsAsyncTask extends AsyncTask<String, Void, Meetings> {

    private final MeetingsLoader meetingsLoader;
    /**
     * One formatter per task, used only by toDate during doInBackground; a string that does not
     * match this pattern becomes null instead of failing the load.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    public interface MeetingsLoader {
        void onMeetingsLoaded(Meetings meetings);
    }

    @Inject
    public ApiClient apiClient;
    @Inject
    public Gson gson;

    public MeetingsAsyncTask(MeetingsLoader meetingsLoader, MikaApplication application) {
        this.meetingsLoader = meetingsLoader;
        application.getComponent().inject(this);
    }

    public static Meetings loadAllMeetings(ApiClient apiClient, Gson gson) {
        // load all meetings
        return MeetingsAsyncTask.loadMeetings(apiClient, gson, null, null, null);
    }

    public static Meetings loadMeetings(ApiClient apiClient, Gson gson, String queryParam,
            Date startDate, Date endDate) {
        // InterruptedIOException is caught before the generic Exception, so a cancelled request is
        // logged at debug level rather than as an error; both paths return null.
        try {
            Response<ResponseBody> response = apiClient.getMeetingList
                    (queryParam, startDate, endDate).execute();
            if (response != null && response.body() != null && response.raw().code() == 200) {
                return gson.fromJson(response.body().string(), Meetings.class);
            } else {
                String respCode = response != null ? "" + response.raw().code() : "null";
                Log.w("MIKA-PRL-713", String.format(
                        "Could not process Get-Meetings for queryParam: %s ; Response code: %s",
                        queryParam, respCode));
            }
        } catch (InterruptedIOException ex) {
            // for cancelled tasks
            Log.d("MIKA-PRL-713", "Get-Meetings interrupted/cancelled");
        } catch (Exception ex) {
            Log.e("MIKA-PRL-713", String.format(
                    "Could not process Get-Meetings for queryParam: %s; ExceptionMsg: %s", queryParam,
                    ex), ex);
        }
        return null;
    }

    @Override
    public Meetings doInBackground(String... values) {
        // At least three values are required, in the order search text, start date, end date;
        // fewer throw ArrayIndexOutOfBoundsException on the background thread.
        String searchValue = values[0];
        String strStart = values[1];
        String strEnd = values[2];
        // Blank or unparsable date strings become null, and the request still goes out with the
        // remaining filters.
        Date startDate = toDate(strStart);
        Date endDate = toDate(strEnd);
        return loadMeetings(apiClient, gson, searchValue, startDate, endDate);
    }

    @Override
    public void onPostExecute(Meetings meetings) {
        // Runs after failures too, so the loader must handle null; a cancelled AsyncTask gets
        // onCancelled instead and skips this call.
        meetingsLoader.onMeetingsLoaded(meetings);
    }

    private Date toDate(String strDate) {
        try {
            return StringUtils.isNotBlank(strDate) ? dateFormat.parse(strDate) : null;
        } catch (ParseException e) {
            Log.e("MIKA-PRL-713", "Could not extract date from string: " + strDate);
            return null;
        }
    }
}
