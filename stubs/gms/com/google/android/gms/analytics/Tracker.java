// Stand-in for Google Analytics v4's com.google.android.gms.analytics.Tracker
// (play-services-analytics, not served): records every hit it is sent (and logs it) instead of
// sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final String TAG = "GAv4-standin";

    private final int configResId;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void send(Map<String, String> params) {
        Log.d(TAG, "tracker " + configResId + " hit: " + params);
        synchronized (sentHits) {
            sentHits.add(Collections.unmodifiableMap(new HashMap<>(params)));
        }
    }
}
