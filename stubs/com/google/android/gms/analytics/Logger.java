// Stand-in for Google Analytics' com.google.android.gms.analytics.Logger (only the level setter).
package com.google.android.gms.analytics;

public interface Logger {
    void setLogLevel(int level);
}
