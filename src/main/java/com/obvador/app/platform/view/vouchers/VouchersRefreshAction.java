/*
 * Holds one VouchersActivity and exposes its hideProgressBar as an RxJava Action0, built only
 * through the static create factory since the constructor is private.
 */
package com.obvador.app.platform.view.vouchers;

import rx.functions.Action0;

/**
 * Runs hideProgressBar on the activity when a request ends.
 */
final class VouchersRefreshAction implements Action0 {

  private final VouchersActivity activity;

  private VouchersRefreshAction(final VouchersActivity activity) {
    this.activity = activity;
  }

  public static Action0 create(final VouchersActivity activity) {
    return new VouchersRefreshAction(activity);
  }


  @Override
  public void call() {
    activity.hideProgressBar();
  }
}
