// Stand-in for Adobe Mobile's com.adobe.mobile.Analytics: logs each call and keeps it in `tracked`
// ("action <name> <data>" or "state <name> <data>") so a test can read it back.
package com.adobe.mobile;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Analytics {
    public static final List<String> tracked = new ArrayList<>();

    private Analytics() {
    }

    public static void trackAction(String action, Map<String, Object> contextData) {
        record("action " + action + " " + contextData);
    }

    public static void trackState(String state, Map<String, Object> contextData) {
        record("state " + state + " " + contextData);
    }

    /**
     * Sends nothing, unlike Adobe's SDK, which sends a hit.
     */
    private static void record(String call) {
        Log.d("AdobeAnalytics", call);
        tracked.add(call);
    }
}
