/*
 * Wraps one progress dialog in an RxJava Action0 whose call hands that dialog to
 * VoucherApplyToBagButton.dismissDialogView, so a stream can run the dismissal as a callback.
 */
package com.obvador.app.platform.view.vouchers;

import android.app.ProgressDialog;

import rx.functions.Action0;

final class ApplyToBagDismissAction implements Action0 {

  private final ProgressDialog dialog;

  private ApplyToBagDismissAction(final ProgressDialog dialog) {
    this.dialog = dialog;
  }

  public static Action0 create(final ProgressDialog dialog) {
    return new ApplyToBagDismissAction(dialog);
  }


  @Override
  public void call() {
    VoucherApplyToBagButton.dismissDialogView(dialog);
  }
}
