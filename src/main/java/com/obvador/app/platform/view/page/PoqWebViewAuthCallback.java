package com.obvador.app.platform.view.page;

import rx.functions.Action0;

/**
 * Action that hides the activity's auth progress.
 */
final class PoqWebViewAuthCallback implements Action0 {

    private final PoqWebViewAuthActivity activity;

    /**
     * Instances come only from of(), which returns the Action0 interface type.
     */
    private PoqWebViewAuthCallback(PoqWebViewAuthActivity activity) {
        this.activity = activity;
    }

    public static Action0 of(PoqWebViewAuthActivity activity) {
        return new PoqWebViewAuthCallback(activity);
    }

    @Override
    public void call() {
        // Runs on every call; nothing here guards against a finished activity.
        activity.hideAuthProgress();
    }
}
