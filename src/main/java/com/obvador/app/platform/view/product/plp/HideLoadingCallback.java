/*
 * Wraps a ProductListActivity in an RxJava Action0 so that, when attached with doOnTerminate to
 * the external-product request, it hides the activity's full-screen progress bar whether the
 * request completes or fails.
 */
package com.obvador.app.platform.view.product.plp;

import rx.functions.Action0;

/**
 * Action that hides the loading state of {@link ProductListActivity#progressBar}.
 */
final class HideLoadingCallback implements Action0 {

    private final ProductListActivity activity;

    private HideLoadingCallback(ProductListActivity activity) {
        this.activity = activity;
    }

    public static Action0 create(ProductListActivity activity) {
        return new HideLoadingCallback(activity);
    }

    @Override
    public void call() {
        activity.hideExternalProductsProgress();
    }
}
