package com.obvador.app.platform.view.page;

import rx.functions.Action0;

/**
 * Action that stops the activity's refresh spinner.
 */
final class PageDetailCallback implements Action0 {

    private final PageDetailActivity activity;

    /**
     * Instances come only from of(), which returns the Action0 interface type.
     */
    private PageDetailCallback(PageDetailActivity activity) {
        this.activity = activity;
    }

    public static Action0 of(PageDetailActivity activity) {
        return new PageDetailCallback(activity);
    }

    @Override
    public void call() {
        // Runs on every call; nothing here guards against a finished activity.
        activity.stopRefreshing();
    }
}
