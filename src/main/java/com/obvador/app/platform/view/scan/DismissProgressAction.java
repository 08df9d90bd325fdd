/*
 * Wraps a ProgressDialog as an RxJava Action0, so a stream hook such as doOnTerminate can dismiss
 * it through DialogUtils.dismissDialog when called.
 */
package com.obvador.app.platform.view.scan;

import android.app.ProgressDialog;

import com.obvador.app.platform.util.DialogUtils;

import rx.functions.Action0;

final class DismissProgressAction implements Action0 {
    private final ProgressDialog dialog;

    private DismissProgressAction(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public static Action0 create(ProgressDialog dialog) {
        return new DismissProgressAction(dialog);
    }

    @Override
    public void call() {
        DialogUtils.dismissDialog(dialog);
    }
}
