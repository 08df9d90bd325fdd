/*
 * Adapts a login screen and its progress dialog to an RxJava Action0 that hands the dialog to
 * onBagFetched. The post-login bag fetch runs it once that request terminates, whether it
 * succeeded or failed.
 */
package com.obvador.app.platform.view.account;

import android.app.ProgressDialog;

import rx.functions.Action0;

final class LoadBagCallback implements Action0 {

    private final LoginActivity activity;

    private final ProgressDialog dialog;

    private LoadBagCallback(LoginActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static Action0 create(LoginActivity activity, ProgressDialog dialog) {
        return new LoadBagCallback(activity, dialog);
    }

    @Override
    public void call() {
        activity.onBagFetched(dialog);
    }

}
