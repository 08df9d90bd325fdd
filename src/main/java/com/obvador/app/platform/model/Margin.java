package com.obvador.app.platform.model;

import android.content.Context;

import com.obvador.app.platform.R;
import com.obvador.app.platform.util.DensityUtils;

/**
 * Holds four margins in pixels; the setters take dp values and convert them with the given context
 * at set time.
 */
public class Margin {
    
    /**
     * Despite the "dP" prefix, these fields hold pixel values, not dp.
     */
    private int dPMarginEnd;
    private int dPMarginStart;
    private int dPMarginTop;
    private int dPMarginBottom;
    
    /**
     * Sets all four sides to the same converted value, overwriting any earlier per-side settings.
     */
    public void setTextCommonMargin(Context context, int dpSize) {
        int pixel = DensityUtils.dpToPx(dpSize, context);
        dPMarginEnd = pixel;
        dPMarginStart = pixel;
        dPMarginTop = pixel;
        dPMarginBottom = pixel;
    }
    
    public int getDPMarginBottom() {
        return dPMarginBottom;
    }
    
    public void setTextDPMarginBottom(Context context, int dpSize) {
        dPMarginBottom = DensityUtils.dpToPx(dpSize, context);
    }
    
    public int getDPMarginTop() {
        return dPMarginTop;
    }
    
    public void setTextDPMarginTop(Context context, int dpSize) {
        dPMarginTop = DensityUtils.dpToPx(dpSize, context);
    }
    
    public int getDPMarginStart() {
        return dPMarginStart;
    }
    
    public void setTextDPMarginStart(Context context, int dpSize) {
        dPMarginStart = DensityUtils.dpToPx(dpSize, context);
    }
    
    public int getDPMarginEnd() {
        return dPMarginEnd;
    }
    
    public void setTextDPMarginEnd(Context context, int dpSize) {
        dPMarginEnd = DensityUtils.dpToPx(dpSize, context);
    }
    
    /**
     * Cached statically after the first lookup, so later density or configuration changes are not
     * picked up until the process restarts.
     */
    private static Integer verticalMargin = null;
    
    /**
     * Gets the vertical margin in pixels, cached after the first lookup.
     *
     * @param context
     * @return int
     */
    public static int getVerticalMargin(Context context) {
        // The check and assignment are not synchronized, so concurrent first calls may each
        // resolve the dimension; they store the same value.
        if (verticalMargin == null) {
            verticalMargin = DensityUtils.getDimenPixelSize(context, R.dimen.activity_vertical_margin);
        }
        return verticalMargin;
    }
    
    private static Integer verticalMargin8dp = null;
    
    /**
     * Gets the 8dp vertical margin in pixels, cached after the first lookup.
     *
     * @param context
     * @return int
     */
    public static int getVerticalMargin8dp(Context context) {
        if (verticalMargin8dp == null) {
            verticalMargin8dp = DensityUtils.getDimenPixelSize(context, R.dimen.activity_vertical_margin_8dp);
        }
        return verticalMargin8dp;
    }
    
    private static Integer horizontalMargin = null;
    
    /**
     * Gets the horizontal margin in pixels, cached after the first lookup.
     *
     * @param context
     * @return int
     */
    public static int getHorizontalMargin(Context context) {
        if (horizontalMargin == null) {
            horizontalMargin = DensityUtils.getDimenPixelSize(context, R.dimen.activity_horizontal_margin);
        }
        return horizontalMargin;
    }
    
    private static Integer horizontalMargin8dp = null;
    
    /**
     * Gets the 8dp horizontal margin in pixels, cached after the first lookup.
     *
     * @param context
     * @return int
     */
    public static int getHorizontalMargin8dp(Context context) {
        if (horizontalMargin8dp == null) {
            horizontalMargin8dp = DensityUtils.getDimenPixelSize(context, R.dimen.activity_horizontal_margin_8dp);
        }
        return horizontalMargin8dp;
    }
    
}
