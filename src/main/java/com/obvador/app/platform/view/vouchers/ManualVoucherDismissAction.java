/*
 * Wraps one progress dialog in an RxJava Action0; each call passes that dialog to
 * ManualVoucherActivity.dismissDialogView, letting a stream dismiss it as a callback.
 */
package com.obvador.app.platform.view.vouchers;

import android.app.ProgressDialog;

import rx.functions.Action0;

final class ManualVoucherDismissAction implements Action0 {

  private final ProgressDialog dialog;

  private ManualVoucherDismissAction(final ProgressDialog dialog) {
    this.dialog = dialog;
  }

  public static Action0 create(final ProgressDialog dialog) {
    return new ManualVoucherDismissAction(dialog);
  }


  @Override
  public void call() {
    ManualVoucherActivity.dismissDialogView(dialog);
  }
}
