package com.obvador.app.platform.view.account;

import android.app.ProgressDialog;

import com.obvador.app.platform.util.DialogUtils;

/**
 * Closes the save progress dialog when the profile update call ends.
 */
final class DismissSaveAccountCallback implements rx.functions.Action0 {

    private final ProgressDialog dialog;

    private DismissSaveAccountCallback(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public static rx.functions.Action0 create(ProgressDialog dialog) {
        return new DismissSaveAccountCallback(dialog);
    }

    @Override
    public void call() {
        DialogUtils.dismissDialog(dialog);
    }

}
