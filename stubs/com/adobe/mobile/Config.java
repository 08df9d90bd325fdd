// Stand-in for Adobe Mobile's com.adobe.mobile.Config: lifecycle calls are only logged.
package com.adobe.mobile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class Config {

    private Config() {
    }

    /**
     * The context is ignored here, whereas Adobe Mobile keeps it for its later calls.
     */
    public static void setContext(Context context) {
        Log.d("AdobeConfig", "setContext");
    }

    public static void collectLifecycleData(Activity activity) {
        Log.d("AdobeConfig", "collectLifecycleData " + activity.getClass().getSimpleName());
    }

    public static void pauseCollectingLifecycleData() {
        Log.d("AdobeConfig", "pauseCollectingLifecycleData");
    }
}
