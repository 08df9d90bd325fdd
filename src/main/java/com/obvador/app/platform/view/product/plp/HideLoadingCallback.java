package com.obvador.app.platform.view.product.plp;

/**
 * Action that hides the loading state of {@link ProductListActivity#progressBar}.
 */
final class HideLoadingCallback implements rx.functions.Action0 {

    private final ProductListActivity activity;

    private HideLoadingCallback(ProductListActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action0 create(ProductListActivity activity) {
        return new HideLoadingCallback(activity);
    }

    @Override
    public void call() {
        activity.hideExternalProductsProgress();
    }
}
