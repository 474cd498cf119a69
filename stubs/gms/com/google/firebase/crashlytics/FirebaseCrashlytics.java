// Stand-in for Firebase's com.google.firebase.crashlytics.FirebaseCrashlytics
// (firebase-crashlytics): writes each breadcrumb to the Android log (which Robolectric keeps)
// instead of sending it.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics-standin";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
