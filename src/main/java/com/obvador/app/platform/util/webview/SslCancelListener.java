package com.obvador.app.platform.util.webview;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * SSL listener for Cancel clicked
 */
final
class SslCancelListener implements DialogInterface.OnClickListener {

    /**
     * The owner is held so the click goes through the helper, which also informs its listener.
     */
    private final WebViewHelper owner;
    private final SslErrorHandler handler;

    /**
     * Constructor
     *
     * @param owner   The helper that shows the dialog
     * @param handler The ssl error handler
     */
    private SslCancelListener(WebViewHelper owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    /**
     * Each dialog needs its own listener, because it holds the handler of that one error.
     */
    public static DialogInterface.OnClickListener create(WebViewHelper owner, SslErrorHandler handler) {
        return new SslCancelListener(owner, handler);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.cancelSslError(handler, dialog, which);
    }
}
