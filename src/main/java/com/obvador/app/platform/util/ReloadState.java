package com.obvador.app.platform.util;

/**
 * Whether a screen has to load its content again when it comes back.
 */
public class ReloadState {
    private boolean pending;

    /**
     * True while the screen still has to load its content again; reset() clears it.
     */
    public boolean isPending() {
        return pending;
    }

    public void reset() {
        pending = false;
    }
}
