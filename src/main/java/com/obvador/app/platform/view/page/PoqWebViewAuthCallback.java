package com.obvador.app.platform.view.page;

import c.c.a_2;

/**
 * Action that runs the activity's openFindStore step.
 */
final class PoqWebViewAuthCallback implements a_2 {

    private final PoqWebViewAuthActivity activity;

    /**
     * Instances come only from of(), which returns the a_2 interface type.
     */
    private PoqWebViewAuthCallback(PoqWebViewAuthActivity activity) {
        this.activity = activity;
    }

    public static a_2 of(PoqWebViewAuthActivity activity) {
        return new PoqWebViewAuthCallback(activity);
    }

    @Override
    public void call() {
        // Runs on every call; nothing here guards against a finished activity.
        activity.openFindStore();
    }
}
