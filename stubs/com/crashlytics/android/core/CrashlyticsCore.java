// Stand-in for Crashlytics' com.crashlytics.android.core.CrashlyticsCore kit (no reporting).
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {

    CrashlyticsCore() {
    }

    @Override
    public String toString() {
        return "CrashlyticsCore";
    }

    public static class Builder {

        /**
         * Builds with no options; the real builder also offers settings such as disabled().
         */
        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
