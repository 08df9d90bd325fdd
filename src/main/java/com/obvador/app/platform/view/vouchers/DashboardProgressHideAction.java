/*
 * Adapts VouchersDashboardActivity.hideProgressBar to an RxJava Action0 that captures one
 * ProgressBar, so the dashboard request chain can hide it from doAfterTerminate.
 */
package com.obvador.app.platform.view.vouchers;

import android.widget.ProgressBar;

import rx.functions.Action0;

final class DashboardProgressHideAction implements Action0 {
    private final ProgressBar bar;


    private DashboardProgressHideAction(final ProgressBar bar) {
        this.bar = bar;
    }

    public static Action0 create(final ProgressBar bar) {
        return new DashboardProgressHideAction(bar);
    }

    @Override
    public void call() {
        VouchersDashboardActivity.hideProgressBar(bar);
    }
}
