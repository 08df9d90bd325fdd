// Stand-in for Urban Airship's com.urbanairship.Autopilot: automaticTakeOff reads the manifest
// meta-data "com.urbanairship.autopilot" (an Autopilot class name), builds the config options with
// it and hands it the shared UAirship.
package com.urbanairship;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class Autopilot {
    public static final String AUTOPILOT_MANIFEST_KEY = "com.urbanairship.autopilot";

    public abstract void onAirshipReady(UAirship airship);

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }

    public static void automaticTakeOff(Context context) {
        UAirship.setApplicationContext(context);
        String className;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            className = info.metaData == null ? null : info.metaData.getString(AUTOPILOT_MANIFEST_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            className = null;
        }
        if (className == null) {
            Log.d("UAirship", "No autopilot in the manifest");
            return;
        }
        try {
            Autopilot autopilot = (Autopilot) Class.forName(className).getDeclaredConstructor().newInstance();
            UAirship airship = UAirship.shared();
            // A null result stays null here; the library then loads the options from
            // airshipconfig.properties.
            airship.configOptions = autopilot.createAirshipConfigOptions(context);
            Log.i("UAirship", "Take off with " + className);
            autopilot.onAirshipReady(airship);
        } catch (ReflectiveOperationException e) {
            Log.e("UAirship", "Cannot create autopilot " + className, e);
        }
    }
}
