/*
 * Rx callback that dismisses a given progress dialog through DialogUtils; the activity attaches it
 * with doAfterTerminate so the dialog closes once the product request completes or fails.
 */
package com.obvador.app.platform.view.lookbook;

import android.app.ProgressDialog;

import com.obvador.app.platform.util.DialogUtils;

import rx.functions.Action0;

final class DismissDialogAction implements Action0 {

    private final ProgressDialog dialog;

    public static Action0 of(ProgressDialog dialog) {
        return new DismissDialogAction(dialog);
    }

    private DismissDialogAction(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void call() {
        DialogUtils.dismissDialog(dialog);
    }
}
