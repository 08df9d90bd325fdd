/*
 * Wraps a ProgressBar as an RxJava Action0 whose call hands that bar to
 * StoreDetailsActivity.updateProgressBar; instances are built only through create.
 */
package com.obvador.app.platform.view.store;

import android.widget.ProgressBar;

import rx.functions.Action0;

final class ProgressBarAction implements Action0 {
  private final ProgressBar progressBar;

  private ProgressBarAction(ProgressBar progressBar) {
    this.progressBar = progressBar;
  }

  public static Action0 create(ProgressBar progressBar) {
    return new ProgressBarAction(progressBar);
  }

  @Override
  public void call() {
    StoreDetailsActivity.updateProgressBar(this.progressBar);
  }
}
