/*
 * Checks typed login data against a record locator from the API. onPreExecute disables the login
 * button and fades in the progress holder, doInBackground fetches the locator and matches it
 * against the typed values, and onPostExecute fades the holder out, re-enables the button and
 * passes the match, or null, to LoginActivity.onLogInResult. Gson and ApiClient are injected in
 * the constructor.
 */
package de.cyverix.app.tracking.task.api;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;
import de.cyverix.app.tracking.LoginActivity;
import de.cyverix.app.tracking.dom.RecordLocator;

import javax.inject.Inject;

import okhttp3.ResponseBody;

public class LoginAsyncTask extends AsyncTask<Void, Void, RecordLocator> {

    @Inject public Gson gson;
    @Inject public ApiClient apiClient;
    
    private final LoginActivity activity;
    private final String meetingId;
    private final String recordLocatorId;
    private final String lastname;
    /**
     * The lastname with each straight apostrophe replaced by a typographic one, so input ab'cd
     * also matches a stored ab’cd.
     */
    private final String lastnameModified;

    public AlphaAnimation inAnimation;
    public AlphaAnimation outAnimation;

    /**
     * Trimming both values keeps leading or trailing spaces in the input from breaking the
     * comparison.
     */
    public LoginAsyncTask(LoginActivity activity, String meetingId, String recordLocatorId, String lastname) {
        this.activity = activity;
        this.meetingId = meetingId;
        this.recordLocatorId = recordLocatorId.trim();
        this.lastname = lastname.trim();

        // variant of the lastname with typographic apostrophe
        this.lastnameModified = this.lastname.replace('\'', '\u2019');

        activity.getMikaApplication().getComponent().inject(this);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        activity.binding.loginButton.setEnabled(false);

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        activity.binding.progressBarHolder.setAnimation(inAnimation);
        activity.binding.progressBarHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public RecordLocator doInBackground(Void... params) {
        
        try {
            Response<ResponseBody> response = apiClient.getRecordLocator(recordLocatorId).execute();
            // Only exactly 200 with a body is parsed; other 2xx codes fall through to the warning
            // and return null.
            if(response != null && response.body() != null && response.raw().code()== 200) {
                final String json = response.body().string();
                final RecordLocator recordLocator = gson.fromJson(json, RecordLocator.class);
                // A match needs a non-blank stored lastname equal, case-sensitively, to either
                // typed variant, and a meeting id equal to this meetingId; anything else returns
                // null.
                if(recordLocator != null && StringUtils.isNotBlank(recordLocator.getLastname())
                        && (StringUtils.equalsAny(recordLocator.getLastname(), lastname, lastnameModified) && meetingId.equals(recordLocator.getIdMeeting()))) {
                    return recordLocator;
                }
                Log.d("MIKA-PRL-713", String.format("RecordLocator does not match passed params: %s", recordLocator));
                return null;
            }

            Log.w("MIKA-PRL-713", String.format("Could not process Get-RecordLocator Response Code:'%s' for recordLocatorId: %s", response != null ? "" + response.raw().code() : "null", recordLocatorId));
        }

        catch (Exception e) {
            Log.e("MIKA-PRL-713", String.format("Could not process Get-RecordLocator for recordLocatorId: %s; ExceptionMsg: %s", recordLocatorId, e), e);
        }

        return null;
    }

    @Override
    public void onPostExecute(final RecordLocator recordLocator) {
        // Runs for success and failure alike, so the button is re-enabled either way.
        outAnimation = new AlphaAnimation(1f, 0f);
        outAnimation.setDuration(200);
        activity.binding.progressBarHolder.setAnimation(outAnimation);
        activity.binding.progressBarHolder.setVisibility(View.GONE);
        activity.binding.loginButton.setEnabled(true);
        activity.onLogInResult(recordLocator);
    }
}
