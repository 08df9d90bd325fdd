// Stand-in for com.google.android.gms.analytics.Tracker: each sent hit (with the tracker's own
// params such as the screen name "&cd" merged in) is logged and kept in `sentHits` for tests.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public static final List<Map<String, String>> sentHits = new ArrayList<>();
    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    /**
     * Only logged, as below; the real Tracker applies both settings.
     */
    public void setSessionTimeout(long seconds) {
        Log.d("GoogleAnalytics", "session timeout " + seconds);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        Log.d("GoogleAnalytics", "auto activity tracking " + enabled);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        Log.d("GoogleAnalytics", "send " + sent);
        sentHits.add(sent);
    }
}
