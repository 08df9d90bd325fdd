/*
 * Caches text sizes in pixels, read from dimension resources through DensityUtils on the first
 * request and held in static fields for the rest of the process.
 */
package com.obvador.app.platform.util;

import android.content.Context;

import com.obvador.app.platform.R;

public class TextSizeCache {
    /**
     * Null means not loaded yet, which is why boxed Integer is used instead of int.
     */
    private static Integer textSizeDisplay2 = null;
    private static Integer textSizeDisplay1 = null;
    private static Integer textSizeDisplay3 = null;
    private static Integer textSizeTitle = null;
    private static Integer textSizeSubTitle = null;
    private static Integer textSizeBody = null;
    private static Integer textSizeCaption = null;

    public static int getDisplay2TextSize(final Context context) {
        // Only the context passed on the first call is used to load the value; later calls return
        // the cached size whatever context they pass.
        if (textSizeDisplay2 == null) {
            textSizeDisplay2 = DensityUtils.getDimensionPixelSize(context, R.dimen.textSizeDisplay2);
        }
        return textSizeDisplay2;
    }

    public static int getSubTitleTextSize(final Context context) {
        if (textSizeSubTitle == null) {
            textSizeSubTitle = DensityUtils.getDimensionPixelSize(context, R.dimen.textSizeSubTitle);
        }
        return textSizeSubTitle;
    }

    public static int getBodyTextSize(final Context context) {
        if (textSizeBody == null) {
            textSizeBody = DensityUtils.getDimensionPixelSize(context, R.dimen.textSizeBody);
        }
        return textSizeBody;
    }
}
