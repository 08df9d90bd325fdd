/*
 * Adapts a progress dialog to an RxJava Action0 that dismisses it through DialogUtils. Account
 * creation passes it to doAfterTerminate, so the dialog closes after the request succeeds or
 * fails.
 */
package com.obvador.app.platform.view.account;

import android.app.ProgressDialog;

import com.obvador.app.platform.util.DialogUtils;

import rx.functions.Action0;

final class DismissCreateAccountCallback implements Action0 {

    private final ProgressDialog dialog;

    private DismissCreateAccountCallback(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public static Action0 create(ProgressDialog dialog) {
        return new DismissCreateAccountCallback(dialog);
    }

    @Override
    public void call() {
        DialogUtils.dismissDialog(dialog);
    }

}
