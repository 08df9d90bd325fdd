package com.obvador.app.platform.view.vouchers;

import android.widget.ProgressBar;

/**
 * Passes the bar to VoucherDetailsActivity when a request ends.
 */
final class VoucherDetailsProgressHideAction implements c.c.a_2 {
    private final ProgressBar bar;


    private VoucherDetailsProgressHideAction(final ProgressBar bar) {
        this.bar = bar;
    }

    public static c.c.a_2 create(final ProgressBar bar) {
        return new VoucherDetailsProgressHideAction(bar);
    }

    @Override
    public void call() {
        VoucherDetailsActivity.setProgressViewVisibility(bar);

    }
}
