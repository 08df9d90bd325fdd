package com.obvador.app.platform.view.vouchers;

import android.widget.ProgressBar;

/**
 * Hides the dashboard's loading bar when the fetch ends, whether it succeeds or fails.
 */
final class DashboardProgressHideAction implements rx.functions.Action0 {
    private final ProgressBar bar;


    private DashboardProgressHideAction(final ProgressBar bar) {
        this.bar = bar;
    }

    public static rx.functions.Action0 create(final ProgressBar bar) {
        return new DashboardProgressHideAction(bar);
    }

    @Override
    public void call() {
        VouchersDashboardActivity.hideProgressBar(bar);
    }
}
