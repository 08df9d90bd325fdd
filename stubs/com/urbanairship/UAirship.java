// Stand-in for Urban Airship's com.urbanairship.UAirship: a lazily made singleton holding the
// push manager and the config options from take-off (see Autopilot).
package com.urbanairship;

import android.content.Context;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship sharedAirship;
    private static Context applicationContext;
    private final PushManager pushManager = new PushManager();
    AirshipConfigOptions configOptions;

    private UAirship() {
    }

    /**
     * Creates the instance on demand here; Airship's shared() throws unless take-off has been
     * called first.
     */
    public static synchronized UAirship shared() {
        if (sharedAirship == null) {
            sharedAirship = new UAirship();
        }
        return sharedAirship;
    }

    public static String getPackageName() {
        return applicationContext.getPackageName();
    }

    static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return configOptions;
    }
}
