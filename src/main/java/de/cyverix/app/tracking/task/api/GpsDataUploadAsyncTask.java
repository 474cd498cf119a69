/*
 * Uploads one batch of GPS data on a background thread and, on success, hands the batch back to
 * the tracking service on the main thread. Before sending, it reads the stored public-visibility
 * setting and, when that is off, attaches a sharing hash built from the meeting and participant
 * ids. Gson and ApiClient are injected through the application component in the constructor, so
 * they are set before execute is called.
 */
package de.cyverix.app.tracking.task.api;

import android.os.AsyncTask;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Response;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl;
import de.cyverix.app.tracking.TrackingGpsService;
import de.cyverix.app.tracking.dom.GPSUploadData;

import io.realm.Realm;

import javax.inject.Inject;

import okhttp3.ResponseBody;

public class GpsDataUploadAsyncTask extends AsyncTask<GPSUploadData, Void, GPSUploadData> {

    @Inject public Gson gson;
    @Inject public ApiClient apiClient;

    private final TrackingGpsService context;

    /**
     * The service's application must be a MikaApplication for this cast to succeed.
     */
    public GpsDataUploadAsyncTask(TrackingGpsService trackingService) {
        this.context = trackingService;
        ((MikaApplication)context.getApplication()).getComponent().inject(this);
    }

    @Override
    public GPSUploadData doInBackground(final GPSUploadData... gpsUploadData) {

        // Only the first argument is uploaded; any further ones are ignored.
        final GPSUploadData gpsUploadDataItem = gpsUploadData[0];

        boolean sharingHashRequired;
        // The Realm instance is opened and closed inside this background call, since a Realm
        // instance is tied to the thread that opened it.
        try (Realm realm = Realm.getDefaultInstance()) {
            SettingsStorageRealmImpl settingsRealmStorage = new SettingsStorageRealmImpl(realm);
            sharingHashRequired = !settingsRealmStorage.getPublicVisibility();
        }

        if (sharingHashRequired) {
            final String participantId = gpsUploadDataItem.getIdParticipant();
            final String sharingHash = AppUtils.INSTANCE.getSharingHash(gpsUploadDataItem.getIdMeeting(), participantId);
            gpsUploadDataItem.setSharingHash(sharingHash);
            Log.v("MIKA-PRL-713", String.format("Added sharing hash for Participant '%s'", participantId));
        }

        Log.v("MIKA-PRL-713", String.format("Uploading %s GPS data items ...", gpsUploadDataItem.getGeoData().size()));

        // execute runs the request synchronously on this worker thread.
        Call<ResponseBody> postGpsDataResponse = apiClient.postGPSData(gpsUploadDataItem.getIdMeeting(), gpsUploadDataItem.getIdParticipant(), gpsUploadDataItem, AppConstants.PARAM_USER_LANG);
        try  {
            Response<ResponseBody> response = postGpsDataResponse.execute();
            // isSuccessful covers 2xx codes; any other status, like a thrown exception below, ends
            // with null.
            if (response == null || !response.isSuccessful()) {
                Log.w("MIKA-PRL-713", String.format("Could not process Post-GPS-Data for participantId: %s and meetingId: %s ; Response code: %s", gpsUploadDataItem.getIdParticipant(), gpsUploadDataItem.getIdMeeting(), response != null ? "" + response.raw().code() : "null"));

                return null;
            }

            Log.v("MIKA-PRL-713", String.format("GPS data uploaded with HTTP code: %s", response.raw().code()) );
            return gpsUploadDataItem;
        }

        catch (Exception e)
        {
            Log.e("MIKA-PRL-713", String.format("Could not process Post-GPS-Data for participantId: %s and meetingId: %s ; Error Message:  %s", gpsUploadDataItem.getIdParticipant(), gpsUploadDataItem.getIdMeeting(), e.getMessage()), e);
        }

        return null;
    }

    @Override
    public void onPostExecute(final GPSUploadData gpsUploadDataItem) {
        if(gpsUploadDataItem != null) {
            context.clearAndReset(gpsUploadDataItem);
        }
    }
}
