package com.obvador.app.platform.view.vouchers;

/**
 * Re-runs setupActionBar on the activity when a request ends.
 */
final class VouchersRefreshAction implements c.c.a_2 {

  private final VouchersActivity activity;

  private VouchersRefreshAction(final VouchersActivity activity) {
    this.activity = activity;
  }

  public static c.c.a_2 create(final VouchersActivity activity) {
    return new VouchersRefreshAction(activity);
  }


  @Override
  public void call() {
    activity.setupActionBar();
  }
}
