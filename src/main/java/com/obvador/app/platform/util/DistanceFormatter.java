package com.obvador.app.platform.util;

public class DistanceFormatter {
    private static final double METERS_PER_MILE = 1609.344;

    /**
     * Metres to miles (the unit of R.plurals.title_distance), rounded to 2 decimals.
     */
    public static Double format(float meters) {
        // 5000 m is 3.1069 miles, which gives 3.11.
        return Math.round(meters / METERS_PER_MILE * 100) / 100d;
    }
}
