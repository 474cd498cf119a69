// Stand-in for Google Analytics v4's com.google.android.gms.analytics.GoogleAnalytics
// (play-services-analytics, not served): makes trackers that only log; nothing is dispatched.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    /**
     * A tracker for the tracker configuration in the given XML resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
