/*
 * Action0 for doOnTerminate on a subcategory request; on completion or failure it forwards to
 * onSubCategoriesTerminate, which releases the view.
 */
package com.obvador.app.platform.view.main.category;

import rx.functions.Action0;

final class OnSubCategoriesTerminate implements Action0 {

    private final CategoryPresenter presenter;

    private OnSubCategoriesTerminate(CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action0 create(CategoryPresenter presenter) {
        return new OnSubCategoriesTerminate(presenter);
    }

    @Override
    public void call() {
        presenter.onSubCategoriesTerminate();
    }
}
