package com.obvador.app.platform.view.product.plp;

/**
 * Action that hides the loading state of {@link ProductListActivity#progressBar}.
 */
final class HideLoadingCallback implements c.c.a_2 {

    private final ProductListActivity activity;

    private HideLoadingCallback(ProductListActivity activity) {
        this.activity = activity;
    }

    public static c.c.a_2 create(ProductListActivity activity) {
        return new HideLoadingCallback(activity);
    }

    @Override
    public void call() {
        activity.hideExternalProductsProgress();
    }
}
