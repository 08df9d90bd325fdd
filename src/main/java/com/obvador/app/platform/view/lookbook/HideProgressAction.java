/*
 * Rx callback that hides the activity's progress bar; it is attached with doAfterTerminate so it
 * runs after the image request completes or fails.
 */
package com.obvador.app.platform.view.lookbook;

import rx.functions.Action0;

final class HideProgressAction implements Action0 {

    private final LookbookActivity activity;

    public static Action0 of(LookbookActivity activity) {
        return new HideProgressAction(activity);
    }

    private HideProgressAction(LookbookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        activity.hideProgress();
    }

}
