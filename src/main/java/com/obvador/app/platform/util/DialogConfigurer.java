package com.obvador.app.platform.util;

import android.support.v7.app.ActionBar;

/**
 * Configures the behaviour of an {@link ActionBar}.
 */
public class DialogConfigurer {

    /**
     * Applies two settings to the given action bar; the title is passed through unchanged.
     */
    public void configure(final ActionBar actionBar,
            final String title) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
    }

}
