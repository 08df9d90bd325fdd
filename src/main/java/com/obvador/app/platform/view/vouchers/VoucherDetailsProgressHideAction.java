/*
 * Captures one ProgressBar in an RxJava Action0 whose call passes it to
 * VoucherDetailsActivity.setProgressViewVisibility, so a request chain on the details screen can
 * run that as a callback.
 */
package com.obvador.app.platform.view.vouchers;

import android.widget.ProgressBar;

import rx.functions.Action0;

final class VoucherDetailsProgressHideAction implements Action0 {
    private final ProgressBar bar;


    private VoucherDetailsProgressHideAction(final ProgressBar bar) {
        this.bar = bar;
    }

    public static Action0 create(final ProgressBar bar) {
        return new VoucherDetailsProgressHideAction(bar);
    }

    @Override
    public void call() {
        VoucherDetailsActivity.setProgressViewVisibility(bar);

    }
}
