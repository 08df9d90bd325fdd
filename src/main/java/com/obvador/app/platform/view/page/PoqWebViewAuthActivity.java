/*
 * Extends the web view screen to fetch the account profile before loading, set its cookies for the
 * target url, and only then run the parent's web view setup. A second progress bar shows while the
 * profile request runs and is hidden once it ends.
 */
package com.obvador.app.platform.view.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Profile;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.AccountApi;
import com.obvador.app.platform.util.CookieUtils;

public class PoqWebViewAuthActivity extends PoqWebViewActivity {

	private ProgressBar authProgressBar;

	public static Intent createIntent(final Context context,
	                                  final String url) {
		return createIntent(PoqWebViewAuthActivity.class, context, url);
	}

	public static Intent createIntent(final Context context,
	                                  final String title,
	                                  final String url) {
		return createIntent(PoqWebViewAuthActivity.class, context, title, url);
	}

	@Override
	protected void initViews() {
		super.initViews();
		this.authProgressBar = (ProgressBar) findViewById(R.id.activity_poq_web_view_progress_bar);
	}

	@Override
	protected void setupWebView() {
		// This replaces the parent setup. The parent's setupWebView runs from loadCookies only
		// after the profile arrives, so if the request fails the page is not loaded.
		loadCookies();
	}

	/**
	 * Loads the profile to set its cookies, then opens the page
	 */
	private void loadCookies() {
		this.authProgressBar.setVisibility(View.VISIBLE);
		Subscription subscription = AccountApi.AccountCalls.getDetails()
			.doAfterTerminate(PoqWebViewAuthCallback.of(this))
			.subscribe(new ErrorSubscriber<Profile>(this) {
				@Override
				public void onNext(Profile items) {
					super.onNext(items);
					// Cookies are set for the url before the parent setup starts the page.
					CookieUtils.setCookies(PoqWebViewAuthActivity.this.url, items.cookies);
					// PoqWebViewAuthActivity.super calls the parent version, not this class's
					// override, which would start another profile fetch.
					PoqWebViewAuthActivity.super.setupWebView();
				}
			});
		this.subscriptions.add(subscription);
	}

	void hideAuthProgress() {
		this.authProgressBar.setVisibility(View.GONE);
	}
}
