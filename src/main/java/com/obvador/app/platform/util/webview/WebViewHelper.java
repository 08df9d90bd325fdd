/*
 * Wires a WebView to a screen. configure applies the settings, installs a chrome client and a web
 * view client, and then loads the URL, so callbacks from the first page already reach the
 * listener. Both clients drive the progress bar and forward page events to the WebViewListener. An
 * SSL error hides the bar and shows a dialog that cannot be dismissed by back or outside taps; its
 * single button goes through SslCancelListener to cancelSslError, which cancels the load and
 * reports onSslRejected.
 */
package com.obvador.app.platform.util.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvador.app.platform.R;

/**
 * Helper class to configure a webview
 */
public final class WebViewHelper {
    /**
     * The URL to load
     */
    private final String url;

    /**
     * The webview
     */
    private final WebView webView;

    /**
     * The progress bar
     */
    private final ProgressBar progressBar;

    /**
     * This receives the page events forwarded from both clients and is called without null checks,
     * so it must be non-null before configure runs.
     */
    private final WebViewListener listener;

    /**
     * Class interface
     */
    public interface WebViewListener {
        /**
         * Receives each progress value after the progress bar has been updated.
         */
        void onProgressChanged(WebView view, int newProgress);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        /**
         * Its result becomes the shouldOverrideUrlLoading answer: true keeps the WebView from
         * loading that URL itself.
         */
        boolean shouldOverrideUrl(WebView view, String url);

        void onReceivedTitle(WebView view, String title);

        void onPageFinished(WebView view, String url);

        /**
         * Called after the SSL dialog's button has cancelled the pending load.
         */
        void onSslRejected();
    }

    /**
     * Public constructor
     *
     * @param listener    The listener notified of web view events
     * @param url         The URL to load
     * @param webView     The webview
     * @param progressBar The progress bar
     */
    public WebViewHelper(WebViewListener listener, final String url, WebView webView, final ProgressBar progressBar) {
        // Only stores its arguments; nothing touches the WebView until configure is called.
        this.listener = listener;
        this.url = url;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    /**
     * Configure the web view
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void configure() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Cache mode, mixed content mode and third-party cookie calls need Lollipop or later, so
        // older devices keep their defaults for these.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setupChromeClient();
        setupWebViewClient();
        // Loading comes last so that both clients are installed before any page event fires.
        loadUrl();
    }

    /**
     * Loads the url in the webview
     */
    private void loadUrl() {
        webView.loadUrl(url);
    }

    /**
     * Setups the chrome client
     */
    private void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Values from 0 to 99 show the bar at that value, for example 42 shows it at 42;
                // 100 hides it.
                if (newProgress >= 0 && newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

                listener.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("", "onConsoleMessage: " + consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                // Returning true marks the message as handled after it has been logged here.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                listener.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Setups the web view client
     */
    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener.shouldOverrideUrl(view, url);
            }

            @Override
            public void onReceivedError(final WebView view,
                                        final int errorCode,
                                        final String description,
                                        final String failingUrl) {
                // Load errors hide the bar and show a toast but are not forwarded to the listener.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(view.getContext(),
                        R.string.app_api_load_error,
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReceivedSslError(final WebView view,
                                           final SslErrorHandler handler,
                                           final SslError error) {
                // The load stays paused until the handler is resolved, so the bar is hidden while
                // the dialog is up.
                progressBar.setVisibility(View.GONE);
                showSslError(handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favIcon) {
                listener.onPageStarted(view, url, favIcon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(view, url);
            }

        });
    }

    /**
     * Shows the SSL error dialog
     *
     * @param handler The SSL handler
     * @param error   The SSL error
     */
    private void showSslError(SslErrorHandler handler, SslError error) {
        final String message;

        // Each known primary error code maps to a fixed message; any other code falls to the
        // default text.
        switch (error.getPrimaryError()) {
            case SslError.SSL_DATE_INVALID:
                message = "The certificate date is invalid";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid";
                break;
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted";
                break;
            case SslError.SSL_INVALID:
                message = "The certificate is invalid";
                break;
            default:
                message = "Unknown certificate issue";
                break;
        }

        new AlertDialog.Builder(webView.getContext())
                .setTitle("SSL Certificate Error")
                .setMessage(message)
                .setPositiveButton(
                        R.string.action_ok,
                        SslCancelListener.create(this, handler)
                )
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Invoked when the SSL error is rejected
     *
     * @param handler  The error handler
     * @param dialog   The dialog
     * @param whichBtn The dialog button
     */
    void cancelSslError(SslErrorHandler handler,
                        DialogInterface dialog,
                        int whichBtn) {
        // Cancelling the handler stops the pending load before the listener is told.
        handler.cancel();
        listener.onSslRejected();
    }
}
