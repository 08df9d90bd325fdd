/*
 * Adapts ProductListActivity's hideSearchProgress to an RxJava Action0; it is attached with
 * doOnTerminate to the search request so the full-screen progress bar is hidden once that request
 * ends, successfully or not.
 */
package com.obvador.app.platform.view.product.plp;

import rx.functions.Action0;

/**
 * Action that hides the loading state on {@link ProductListActivity#progressBar}.
 */
final class HideSearchProgressCallback implements Action0 {

    private final ProductListActivity activity;

    private HideSearchProgressCallback(ProductListActivity activity) {
        this.activity = activity;
    }

    public static Action0 create(ProductListActivity activity) {
        return new HideSearchProgressCallback(activity);
    }

    @Override
    public void call() {
        activity.hideSearchProgress();
    }
}
