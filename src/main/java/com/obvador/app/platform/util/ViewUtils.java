/*
 * Static helpers that set visibility on several views or menu items at once, skipping null
 * entries, and tint a drawable resource.
 */
package com.obvador.app.platform.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;
import android.view.View;

public final class ViewUtils {

    public static void setViewsVisibility(final int visibility,
            final View... views) {

        // Null views are skipped, so callers can pass views that may not exist in the current
        // layout.
        for (final View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setMenuItemsVisible(final boolean visible, final MenuItem... items) {
        for (final MenuItem item : items) {
            if (item != null) {
                item.setVisible(visible);
            }
        }
    }

    /**
     * tintColor is a color resource id resolved with getColor, not a color value; the tint is set
     * on the DrawableCompat wrapper, which is what is returned.
     */
    public static Drawable tintDrawable(Context context, int drawableResId, int tintColor) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, tintColor));
        return wrapped;
    }

}
