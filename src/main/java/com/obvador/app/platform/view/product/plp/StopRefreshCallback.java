/*
 * Adapts ProductListActivity.hideRefreshing to an RxJava Action0; it is attached with
 * doOnTerminate to category loads so the progress bar and the swipe-refresh spinner both stop once
 * the request ends.
 */
package com.obvador.app.platform.view.product.plp;

import rx.functions.Action0;

/**
 * Action that stops the refresh state of {@link ProductListActivity#swipeRefreshLayout}.
 */
final class StopRefreshCallback implements Action0 {

    private final ProductListActivity activity;

    private StopRefreshCallback(ProductListActivity activity) {
        this.activity = activity;
    }

    public static Action0 create(ProductListActivity activity) {
        return new StopRefreshCallback(activity);
    }

    @Override
    public void call() {
        activity.hideRefreshing();
    }
}
