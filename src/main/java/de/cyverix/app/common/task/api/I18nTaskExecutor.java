/*
 * Fetches the translated strings for one meeting and the user language and parses the JSON with
 * Gson into an I18N, which TaskExecutor hands to the optional main-thread callback. Blank ids,
 * non-200 replies, exceptions and a null parse result all return I18N.NULL_OBJECT, so the result
 * is never null.
 */
package de.cyverix.app.common.task.api;

import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.task.TaskExecutor;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

public class I18nTaskExecutor extends TaskExecutor<I18N> {

    private static final String I18N_ID_PREFIX = "mtapp";
    private final String meetingId;

    @Inject
    public ApiClient apiClient;
    @Inject
    public Gson gson;

    public I18nTaskExecutor(MainThreadResultLoader<I18N> mainThreadResultLoader,
            MikaApplication application,  String meetingId) {
        super(mainThreadResultLoader);
        this.meetingId = meetingId;
        // Injection runs in the constructor, so apiClient and gson are set before execute can
        // reach startExecution.
        application.getComponent().inject(this);
    }

    @Override
    public I18N startExecution() {
        Log.d("MIKA-PRL-713", String.format("Load I18N for meetingId: %s and language '%s'",
                meetingId, AppConstants.PARAM_USER_LANG));
        // A blank meeting id skips the request entirely and falls through to the null object.
        if (StringUtils.isNotBlank(meetingId)) {
            try {
                // This Retrofit call blocks; TaskExecutor calls startExecution only from an
                // AsyncTask or from a caller already off the main thread.
                Response<ResponseBody> response = apiClient.getInternationalStrings(
                        meetingId, I18N_ID_PREFIX, AppConstants.PARAM_USER_LANG).execute();
                // Only HTTP 200 with a body counts as success; any other code is logged together
                // with the code and ends in the null object.
                if (response != null && response.body() != null && response.raw().code() == 200) {
                    String jsonRes = response.body().string();
                    I18N result = gson.fromJson(jsonRes, I18N.class);
                    return result != null ? result : I18N.NULL_OBJECT;
                } else {
                    String respCode = response != null ? "" + response.raw().code() : "null";
                    Log.w("MIKA-PRL-713", String.format(
                            "Could not process Get-I18N for meetingId: %s ; Response code: %s",
                            meetingId, respCode));
                }
            } catch (Exception ex) {
                Log.e("MIKA-PRL-713", String.format(
                        "Could not process Get-I18N for meetingId: %s; ExceptionMsg: %s",
                        meetingId, ex), ex);
            }
        }
        return I18N.NULL_OBJECT;
    }
}
