/*
 * Opens a url from the intent in a web view, showing the title passed in or, failing that, the
 * url. onCreate flags the screen as modal before the base setup, reads the url and title extras,
 * finds the views and hands the web view to WebViewHelper, which reports back through the
 * WebViewListener callbacks. Subclasses reuse the protected createIntent overloads with their own
 * class and can override initViews and setupWebView to change how loading starts; the auth
 * subclass does this to set cookies first.
 */
package com.obvador.app.platform.view.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obvador.app.platform.R;
import com.obvador.app.platform.util.webview.WebViewHelper;
import com.obvador.app.platform.view.base.BaseActivity;

/**
 * This is the default web view to be used within the app
 */
public class PoqWebViewActivity extends BaseActivity implements WebViewHelper.WebViewListener {

	//log tag
	private static final String TAG = PoqWebViewActivity.class.getSimpleName();

	/**
	 * The field is protected so subclasses can read the url, for example to set cookies for it.
	 */
	protected String url;
	private String title;
	protected WebView webView;
	private ProgressBar progressBar;

	public static Intent createIntent(final Context context,
	                                  final String url) {
		return createIntent(PoqWebViewActivity.class, context, url);
	}

	public static Intent createIntent(final Context context,
	                                  final String title,
	                                  final String url) {
		return createIntent(PoqWebViewActivity.class, context, title, url);
	}

	/**
	 * The class argument lets subclasses build intents for themselves with the same "url" and
	 * "title" extra keys.
	 */
	protected static Intent createIntent(final Class<?> activityClazz,
	                                     final Context context,
	                                     final String url) {
		Intent intent = new Intent(context, activityClazz);
		intent.putExtra("url", url);
		return intent;
	}

	protected static Intent createIntent(final Class<?> activityClazz,
	                                     final Context context,
	                                     final String title,
	                                     final String url) {
		Intent intent = new Intent(context, activityClazz);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// modal is set before super.onCreate, so the base setup already sees it.
		this.modal = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poq_web_view);
		readExtras();
		// The url is shown when no title was passed.
		showMessage(TextUtils.isEmpty(this.title) ? this.url : this.title);
		initViews();
		setupWebView();
	}

	private void readExtras() {
		Bundle extras = getIntent().getExtras();
		// With no extras, both url and title stay null.
		if (extras != null) {
			this.url = extras.getString("url");
			this.title = extras.getString("title");
		}
	}

	protected void initViews() {
		this.webView = (WebView) findViewById(R.id.activity_poq_web_view_the_web_view);
		this.progressBar = (ProgressBar) findViewById(R.id.activity_poq_web_view_horizontal_progress_bar);
	}

	protected void setupWebView() {
		new WebViewHelper(this, this.url, this.webView, this.progressBar).configure();
	}

	//<editor-fold desc="WebView helper action callbacks">
	@Override
	public void onProgressChanged(WebView view,
	                               int progress) {
		// Nothing for now
	}

	@Override
	public void onReceivedTitle(WebView view,
	                             String title) {
		// The page's own title replaces the shown text only when no title was passed in.
		if (TextUtils.isEmpty(this.title)) {
			showMessage(title);
		}
	}

	@Override
	public boolean shouldOverrideUrl(WebView view,
	                                 String url) {
		// The decision is delegated to the contact link handler, and its result is returned
		// unchanged.
		return new ContactLinkHandler(this).handleUrl(url);
	}

	@Override
	public void onPageStarted(WebView view,
	                           String url,
	                           Bitmap favicon) {
		// Nothing for now
	}

	@Override
	public void onPageFinished(WebView view,
	                            String url) {
		// Nothing for now
	}
	//</editor-fold>

	@Override
	public void onSslRejected() {
		// The screen closes when the helper reports a rejected SSL check.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything gives an empty options menu.
		return true;
	}

	@Override
	public void onBackPressed() {
		// Check for our webView can go back no matter what the initial url is (checkout or order details), we want to
		// be sure we are using our browser back
		if (this.webView.canGoBack()) {
			this.webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
