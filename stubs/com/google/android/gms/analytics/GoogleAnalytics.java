// Stand-in for com.google.android.gms.analytics.GoogleAnalytics: hands out Trackers, logs settings.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = level -> Log.d("GoogleAnalytics", "log level " + level);

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLocalDispatchPeriod(int seconds) {
        Log.d("GoogleAnalytics", "local dispatch period " + seconds);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /**
     * Only logs a count, whereas the library sends the queued hits.
     */
    public void dispatchLocalHits() {
        Log.d("GoogleAnalytics", "dispatch " + Tracker.sentHits.size() + " hits sent so far");
    }
}
