package com.obvador.app.platform.util;

import android.support.v7.app.ActionBar;

/**
 * Configures the behaviour of an {@link android.support.v7.app.a_2}.
 */
public class DialogConfigurer {

    /**
     * Applies two settings to the given builder; the message is passed through unchanged.
     */
    public void configure(final ActionBar builder,
            final String message) {
        builder.setDisplayHomeAsUpEnabled(true);
        builder.setTitle(message);
    }

}
