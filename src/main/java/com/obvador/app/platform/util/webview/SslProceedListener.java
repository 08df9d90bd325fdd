package com.obvador.app.platform.util.webview;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * SSL listener for OK clicked
 */
final
class SslProceedListener implements DialogInterface.OnClickListener {

    /**
     * Wraps a handler so that clicking the button lets the page load despite the certificate
     * error.
     */
    private final SslErrorHandler handler;

    /**
     * Constructor
     *
     * @param handler The ssl error handler
     */
    private SslProceedListener(SslErrorHandler handler) {
        this.handler = handler;
    }

    /**
     * No caller in the app uses this factory.
     */
    public static DialogInterface.OnClickListener create(final SslErrorHandler handler) {
        return new SslProceedListener(handler);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.proceed();
    }
}
