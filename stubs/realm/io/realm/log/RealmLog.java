// Stands in for Realm Java's io.realm.log.RealmLog (native Realm has no JVM build): logs to
// android.util.Log.
package io.realm.log;

import android.util.Log;

public final class RealmLog {

    private static final String TAG = "REALM_JAVA";

    private RealmLog() {
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, (args.length == 0) ? message : String.format(message, args));
    }
}
