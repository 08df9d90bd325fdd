package com.obvador.app.platform.view.store;

/**
 * Wraps the activity so the callback can call openMorePages on it.
 */
final class ZipCodeSearchAction implements c.c.a_2 {
  private final SearchByZipCodeActivity activity;

  private ZipCodeSearchAction(SearchByZipCodeActivity activity) {
    this.activity = activity;
  }

  public static c.c.a_2 create(SearchByZipCodeActivity activity) {
    return new ZipCodeSearchAction(activity);
  }

  @Override
  public void call() {
    this.activity.openMorePages();
  }
}
