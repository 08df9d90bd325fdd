package com.obvador.app.platform.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides and shows two views with a crossfade animation.
 */
public class ViewCrossfader {

    /**
     * Shows a view while hiding another with a cross-fade animation.
     *
     * @param showView the view to show.
     * @param hideView the view to hide.
     * @param duration the animation duration in milliseconds.
     */
    public void crossfade(final View showView, final View hideView, final int duration) {
        // The view starts fully transparent so the fade-in is visible.
        showView.setAlpha(0f);
        showView.setVisibility(View.VISIBLE);

        // Animate the shown view to 100% opacity, and clear any animation listener set on
        // the view.
        showView.animate()
                .alpha(1f)
                .setDuration(duration)
                .setListener(null);

        // Animate the hidden view to 0% opacity. After the animation ends,
        // set its visibility to GONE.
        hideView.animate()
                .alpha(0f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    // Once the fade ends, GONE also takes the view out of the layout. Its alpha
                    // stays at 0, so showing it again must go through crossfade.
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        hideView.setVisibility(View.GONE);
                    }
                });
    }
}
