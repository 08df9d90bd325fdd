package com.obvador.app.platform.view.page;

import c.c.a_2;

/**
 * Action that runs the activity's setupActionBar step.
 */
final class PageDetailCallback implements a_2 {

    private final PageDetailActivity activity;

    /**
     * Instances come only from of(), which returns the a_2 interface type.
     */
    private PageDetailCallback(PageDetailActivity activity) {
        this.activity = activity;
    }

    public static a_2 of(PageDetailActivity activity) {
        return new PageDetailCallback(activity);
    }

    @Override
    public void call() {
        // Runs on every call; nothing here guards against a finished activity.
        activity.setupActionBar();
    }
}
