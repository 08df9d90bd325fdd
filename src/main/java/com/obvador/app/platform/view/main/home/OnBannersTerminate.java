/*
 * Action0 for doOnTerminate on the banner request; on completion or failure it calls
 * onBannersTerminate, which releases the view.
 */
package com.obvador.app.platform.view.main.home;

import rx.functions.Action0;

final class OnBannersTerminate implements Action0 {

    private final HomeBannerPresenter presenter;

    private OnBannersTerminate(HomeBannerPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action0 create(HomeBannerPresenter presenter) {
        return new OnBannersTerminate(presenter);
    }

    @Override
    public void call() {
        presenter.onBannersTerminate();
    }
}
