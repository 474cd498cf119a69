// Stand-in for Google Analytics v4's com.google.android.gms.analytics.Tracker
// (play-services-analytics, not served): logs every hit it is sent instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "GAv4-standin";

    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void send(Map<String, String> params) {
        Log.d(TAG, "tracker " + configResId + " hit: " + params);
    }
}
