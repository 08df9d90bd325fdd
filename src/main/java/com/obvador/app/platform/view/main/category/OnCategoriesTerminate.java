/*
 * Action0 for doOnTerminate on the top-level category request; on completion or failure it calls
 * onCategoriesTerminate, which releases the view.
 */
package com.obvador.app.platform.view.main.category;

import rx.functions.Action0;

final class OnCategoriesTerminate implements Action0 {

    private final CategoryPresenter presenter;

    private OnCategoriesTerminate(CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action0 create(CategoryPresenter presenter) {
        return new OnCategoriesTerminate(presenter);
    }

    @Override
    public void call() {
        presenter.onCategoriesTerminate();
    }
}
