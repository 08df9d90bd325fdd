package com.obvador.app.platform.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    public static int dpToPx(float dp, Context context) {
        // 16 dp at density 2.625 gives 42 px.
        return Math.round(dpToPixels(dp, context));
    }

    public static float dpToPixels(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The dimension in dp: callers (Margin) pass the result to setters that take dp.
     */
    public static int getDimenPixelSize(Context context, int dimenRes) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // getDimension returns pixels; dividing by density gives dp, e.g. 24 px at density 2 gives
        // 12 dp.
        return Math.round(context.getResources().getDimension(dimenRes) / metrics.density);
    }

    /**
     * The dimension in sp: callers (TextSizeCache) pass the result to setTextSize in sp.
     */
    public static int getDimensionPixelSize(Context context, int dimenRes) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // scaledDensity includes the user's font scale, so the sp value matches setTextSize.
        return Math.round(context.getResources().getDimension(dimenRes) / metrics.scaledDensity);
    }

    public static int getScreenWidth(Context context) {
        // Width for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
