package com.obvador.app.platform.view.store;

import rx.functions.Action0;

/**
 * Wraps the activity so the callback can call hideProgressBar on it.
 */
final class ZipCodeSearchAction implements Action0 {
  private final SearchByZipCodeActivity activity;

  private ZipCodeSearchAction(SearchByZipCodeActivity activity) {
    this.activity = activity;
  }

  public static Action0 create(SearchByZipCodeActivity activity) {
    return new ZipCodeSearchAction(activity);
  }

  @Override
  public void call() {
    this.activity.hideProgressBar();
  }
}
