/*
 * Dumps every stored record of six Realm entity classes to logcat at debug level, as a background
 * AsyncTask. doInBackground opens the default Realm, wraps the reads in a transaction and closes
 * the instance when done. logAllRealmData queries each class in a fixed order and logs one line
 * per record under one shared tag.
 */
package de.cyverix.app.settings.task;

import android.os.AsyncTask;
import android.util.Log;

import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.realm.dom.AppMeeting;
import de.cyverix.app.realm.dom.AppSettings;
import de.cyverix.app.realm.dom.Favorite;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.realm.dom.Position;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.log.RealmLog;

/**
 * debugging task that gets all relevant data from the tracking persistence layer and print them to logcat
 */
public class LogRealmDataTask extends AsyncTask<Void, Void, Void> {

    private BaseActivity caller;

    public LogRealmDataTask(BaseActivity caller){
        this.caller = caller;
    }

    @Override
    public Void doInBackground(Void... args) {
        // try-with-resources closes the Realm instance on both the normal and the failing path,
        // after the inner catch has already cancelled the transaction.
        try (Realm realm = Realm.getDefaultInstance()) {
            // run inside a transaction, cancel it again if logging fails
            realm.beginTransaction();
            try {
                logAllRealmData(realm);
                realm.commitTransaction();
            } catch (Throwable e) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                } else {
                    RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
                }
                // Rethrowing after the cancel makes the failure end the task rather than be
                // swallowed; nothing is committed in that case.
                throw e;
            }
        }
        return null; //nothing to return
    }


    /**
     * Each block runs findAll with no filter, so every record of the class is logged, and an empty
     * table logs nothing. Output order is settings, meetings, logins, favorites, positions, then
     * push configs.
     */
    private static void logAllRealmData(Realm realm) {
        RealmResults<AppSettings> appSettings = realm.where(AppSettings.class)
                .findAll();
        for (AppSettings entry : appSettings) {
            // Concatenating with an empty string goes through String.valueOf, so the line shows
            // the entity's toString.
            Log.d("MIKA-PRL-713", "" + entry);
        }

        RealmResults<AppMeeting> appMeeting = realm.where(AppMeeting.class)
                .findAll();
        for (AppMeeting entry : appMeeting) {
            Log.d("MIKA-PRL-713", "" + entry);
        }

        RealmResults<Login> login = realm.where(Login.class)
                .findAll();
        for (Login entry : login) {
            Log.d("MIKA-PRL-713", "" + entry);
        }

        RealmResults<Favorite> favorite = realm.where(Favorite.class)
                .findAll();
        for (Favorite entry : favorite) {
            Log.d("MIKA-PRL-713", "" + entry);
        }

        RealmResults<Position> position = realm.where(Position.class)
                .findAll();
        for (Position entry : position) {
            Log.d("MIKA-PRL-713", "" + entry);
        }

        RealmResults<PushNotificationConfig> pushNotificationConfig = realm.where(PushNotificationConfig.class)
                .findAll();
        for (PushNotificationConfig entry : pushNotificationConfig) {
            Log.d("MIKA-PRL-713", "" + entry);
        }
    }

}
