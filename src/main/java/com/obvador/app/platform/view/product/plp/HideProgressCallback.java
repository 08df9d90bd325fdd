/*
 * Adapts ProductListActivity's hideRelatedProductsProgress to an RxJava Action0; it is attached
 * with doOnTerminate to the related-products request so the progress bar goes away on both success
 * and error.
 */
package com.obvador.app.platform.view.product.plp;

import rx.functions.Action0;

/**
 * Action that hides the loading progress of related products.
 */
final class HideProgressCallback implements Action0 {

    private final ProductListActivity activity;

    private HideProgressCallback(ProductListActivity activity) {
        this.activity = activity;
    }

    public static Action0 create(ProductListActivity activity) {
        return new HideProgressCallback(activity);
    }

    @Override
    public void call() {
        activity.hideRelatedProductsProgress();
    }
}
