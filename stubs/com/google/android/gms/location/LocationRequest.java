// Stand-in for Play services' com.google.android.gms.location.LocationRequest: holds the settings.
package com.google.android.gms.location;

/**
 * Unset settings stay zero here, whereas the library's LocationRequest starts with a one-hour
 * interval and balanced-power priority.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private long interval;
    private long fastestInterval;
    private int priority;
    private float smallestDisplacement;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    @Override
    public String toString() {
        return "LocationRequest{interval=" + interval + ", fastest=" + fastestInterval + ", priority="
                + priority + ", displacement=" + smallestDisplacement + "}";
    }
}
