package de.cyverix.app.settings.task;

import android.os.AsyncTask;
import android.util.Log;

import ca.s_2;

import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.realm.dom.AppMeeting;
import de.cyverix.app.realm.dom.AppSettings;
import de.cyverix.app.realm.dom.Favorite;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.realm.dom.Position;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import io.realm.Realm;
import io.realm.RealmQuery;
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
        // The try-with-resources closes this Realm instance on every path, including when the
        // rethrow below propagates a failure.
        try (Realm realm = Realm.B()) {
            // run inside a transaction, cancel it again if logging fails
            realm.a();
            try {
                logAllRealmData(realm);
                realm.f();
            } catch (Throwable e) {
                if (realm.l()) {
                    realm.c();
                    realm.i.cancelTransaction();
                } else {
                    RealmLog.c("Could not cancel transaction, not currently in a transaction.");
                }
                // Rethrowing after the rollback branch lets AsyncTask see the failure instead of a
                // silently cancelled run.
                throw e;
            }
        }
        return null; //nothing to return
    }


    /**
     * Logs six model classes in this fixed order, all under one tag. A class with no stored
     * objects adds no lines.
     */
    private static void logAllRealmData(Realm realm) {
        realm.c();
        s_2<AppSettings> appSettings = new RealmQuery<>(realm, AppSettings.class)
                .e();
        for (AppSettings entry : appSettings) {
            // The "" + entry concatenation gives Log.d a non-null message even for a null entry,
            // which logs as "null".
            Log.d("MIKA-PRL-713", "" + entry);
        }

        realm.c();
        s_2<AppMeeting> appMeeting = new RealmQuery<>(realm, AppMeeting.class)
                .e();
        for (AppMeeting entry : appMeeting) {
            Log.d("MIKA-PRL-713", "" + entry);
        }

        realm.c();
        s_2<Login> login = new RealmQuery<>(realm, Login.class)
                .e();
        for (Login entry : login) {
            Log.d("MIKA-PRL-713", "" + entry);
        }

        realm.c();
        s_2<Favorite> favorite = new RealmQuery<>(realm, Favorite.class)
                .e();
        for (Favorite entry : favorite) {
            Log.d("MIKA-PRL-713", "" + entry);
        }

        realm.c();
        s_2<Position> position = new RealmQuery<>(realm, Position.class)
                .e();
        for (Position entry : position) {
            Log.d("MIKA-PRL-713", "" + entry);
        }

        realm.c();
        s_2<PushNotificationConfig> pushNotificationConfig = new RealmQuery<>(realm, PushNotificationConfig.class)
                .e();
        for (PushNotificationConfig entry : pushNotificationConfig) {
            Log.d("MIKA-PRL-713", "" + entry);
        }
    }

}
