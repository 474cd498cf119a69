/*
 * Builds a sharing link for an event key and a pf key on a background thread and passes a
 * non-blank result to an Observer on the main thread. A sharing hash from AppUtils goes into the
 * link only when stored settings report public visibility as off.
 */
package de.cyverix.app.common.task;

import android.app.Activity;
import android.os.AsyncTask;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.Observer;
import de.cyverix.app.common.storage.api.SettingsStorage;
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl;

import io.realm.Realm;

import org.apache.commons.lang3.StringUtils;

public class SharingLinkAsyncTask extends AsyncTask<String,Void,String> {

    private MikaApplication application;
    private Observer<String> observer;

    public SharingLinkAsyncTask(Activity activity, Observer<String> observer) {
        this.observer = observer;
        this.application = (MikaApplication) activity.getApplication();
    }

    @Override
    public String doInBackground(String... keys) {
        // Exactly two keys are required, event key first and pf key second; a null array or any
        // other count yields null, which onPostExecute then drops.
        if (keys != null && keys.length == 2) {

            String eventKey = keys[0];
            String pfKey = keys[1];
            String sharingHash = "";

            // The Realm instance lives only for the settings read and is closed by
            // try-with-resources before the link is built.
            try(Realm realm = Realm.getDefaultInstance()) {
                SettingsStorage settingsStorage = new SettingsStorageRealmImpl(realm);
                if (!settingsStorage.getPublicVisibility()) {
                    sharingHash = AppUtils.INSTANCE.getSharingHash(eventKey, pfKey);
                }
            }
            return AppUtils.getSharingLink(application.getBaseURL(), application.getMeetingId(), pfKey, sharingHash);
        }
        return null;
    }

    @Override
    public void onPostExecute(String sharingLink) {
        if (StringUtils.isNotBlank(sharingLink)) {
            observer.update(sharingLink);
        }
    }

}
