package com.obvador.app.platform.view.account;

import android.app.ProgressDialog;

/**
 * Runs the login completion on the activity once the bag call is done, passing along the dialog to
 * close.
 */
final class LoadBagCallback implements rx.functions.Action0 {

    private final LoginActivity activity;

    private final ProgressDialog dialog;

    private LoadBagCallback(LoginActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static rx.functions.Action0 create(LoginActivity activity, ProgressDialog dialog) {
        return new LoadBagCallback(activity, dialog);
    }

    @Override
    public void call() {
        activity.onBagFetched(dialog);
    }

}
