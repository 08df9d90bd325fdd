/*
 * Shows one page fetched by id: an optional banner image, an optional action button that opens a
 * deep link, and the page body rendered as HTML in a web view. onCreate reads the title and id
 * from the extras, hides the web view behind the progress bar and starts loadPage. Its success
 * handler stores the first result in page, which showPage and every helper after it read. Swipe to
 * refresh reruns loadPage with a forced refresh for the same page. Links tapped in the body go to
 * the contact link handler or open in PoqWebViewActivity, never in this web view.
 */
package com.obvador.app.platform.view.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Page;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.RequestParams;
import com.obvador.app.platform.networkv2.api.PageApi;
import com.obvador.app.platform.util.deeplink.DeepLinkRouter;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.common.ProgressImageView;

import java.util.List;
import java.util.Map;

public class PageDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	// log tag
	private static final String TAG = PageDetailActivity.class.getSimpleName();

	//Keys for the page activity/bundle
	private final static String keyPageTitle = "keyPageTitle";
	private final static String keyPageId = "keyPageId";

	private SwipeRefreshLayout swipeRefresh;
	private ProgressImageView bannerImage;
	private Button actionButton;
	private WebView webView;
	private ProgressBar progressBar;
	private String pageTitle;

	/**
	 * page is null until the first fetch succeeds; showPage, the action button and onRefresh all
	 * read it.
	 */
	public Page page;

	public static Intent createIntent(final Context context,
	                                  final int id,
	                                  final String pageTitle) {
		Intent intent = new Intent(context, PageDetailActivity.class);
		intent.putExtra(keyPageId, id);
		intent.putExtra(keyPageTitle, pageTitle);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_detail);
		// The title extra, if given, is shown right away and is later kept over the page's own
		// title.
		pageTitle = readPageTitle();
		showMessage(pageTitle);
		bindViews();
		// The web view stays hidden until its content finishes loading.
		hideContent();

		// null params means a plain fetch; only onRefresh passes a forced refresh.
		loadPage(getPageId(), null);
	}

	private String readPageTitle() {
		return getIntent().getExtras().getString(keyPageTitle);
	}

	private void bindViews() {
		this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		this.progressBar = (ProgressBar) findViewById(R.id.activity_page_detail_content_progress_bar);
		this.bannerImage = (ProgressImageView) findViewById(R.id.activity_page_detail_banner_image_view);
		this.actionButton = (Button) findViewById(R.id.activity_page_detail_action_button);
		this.webView = (WebView) findViewById(R.id.activity_page_detail_webview);
	}

	private void hideContent() {
		this.webView.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.VISIBLE);
	}

	private int getPageId() {
		return getIntent().getExtras().getInt(keyPageId);
	}

	/**
	 * called on swipe to refresh; reloads the whole page
	 */
	@Override
	public void onRefresh() {
		// Refresh reuses the loaded page's id. This listener is attached only in showPage, after
		// page is set.
		RequestParams params = new RequestParams().forceRefresh();
		loadPage(page.id, params.build());
	}

	private void loadPage(int id, Map<String, String> params) {
		// PageDetailCallback runs once the request ends, on success or failure.
		PageApi.PageApiHelper.fetchPage(id, params)
			.doAfterTerminate(PageDetailCallback.of(this))
			.subscribe(new ErrorSubscriber<List<Page>>(this) {
				@Override
				public void onNext(List<Page> items) {
					super.onNext(items);
					// Only the first page of the result is used.
					PageDetailActivity.this.page = items.get(0);
					showPage();
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
					// On failure the spinner and banner are hidden, and the web view stays hidden
					// from hideContent.
					PageDetailActivity.this.progressBar.setVisibility(View.GONE);
					PageDetailActivity.this.bannerImage.setVisibility(View.GONE);
				}
			});
	}

	void stopRefreshing() {
		if (this.swipeRefresh != null) {
			this.swipeRefresh.setRefreshing(false);
		}
	}


	/**
	 * updates ui to reflect the page in focus
	 */
	private void showPage() {
		// The button is hidden first, so a page without both action fields, for example after a
		// refresh, shows no button.
		this.actionButton.setVisibility(View.GONE);

		// The page's own title is shown only when no title extra was passed.
		if (TextUtils.isEmpty(this.pageTitle)) {
			showMessage(page.title);
		}
		setupSwipeRefresh();
		showBanner();
		setupActionButton();
		loadBody();
	}

	private void setupSwipeRefresh() {
		this.swipeRefresh.setOnRefreshListener(this);
		this.swipeRefresh.setColorSchemeResources
			(R.color.apptheme_swipe_refresh_color_1,
				R.color.apptheme_swipe_refresh_color_2,
				R.color.apptheme_swipe_refresh_color_3,
				R.color.apptheme_swipe_refresh_color_4);
	}

	/**
	 * if there is a valid banner image, use it
	 */
	private void showBanner() {
		String bannerUrl = this.page.thumbnailUrl;
		// A banner url containing the configured ignore string counts as no banner.
		if (!TextUtils.isEmpty(bannerUrl) && !bannerUrl
			.contains(getString(R.string.page_urltoignore))) {
			this.bannerImage.setVisibility(View.VISIBLE);
			this.bannerImage.setImage(bannerUrl);
		} else {
			this.bannerImage.setVisibility(View.GONE);
		}
	}

	/**
	 * setup the action button using the action title and type from the page
	 */
	private void setupActionButton() {
		boolean hasTitle = this.page.actionTitle != null && !this.page.actionTitle.isEmpty();
		boolean hasType = this.page.actionType != null && !this.page.actionType.isEmpty();
		// Both title and type must be non-empty; otherwise the button stays hidden from showPage.
		if (hasTitle && hasType) {
			this.actionButton.setVisibility(View.VISIBLE);
			this.actionButton.setText(this.page.actionTitle);
			this.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// page is read when the button is tapped, so after a refresh the button opens
					// the newest page's link.
					new DeepLinkRouter(PageDetailActivity.this).openLink(1, buildActionUrl(page));
				}
			});
		}
	}

	/**
	 * builds the url for the page
	 *
	 * @param toDetail the page from which to open the link
	 * @return the built url
	 */
	private String buildActionUrl(Page toDetail) {
		// For example, type "product", parameter "42" and title "Summer Sale" give
		// "product/42?title=Summer%20Sale", since Uri.encode turns the space into %20.
		String url = toDetail.actionType;
		if (!TextUtils.isEmpty(toDetail.actionParameter)) {
			url += ("/" + toDetail.actionParameter);
		}
		if (!TextUtils.isEmpty(toDetail.title)) {
			url += "?title=" + Uri.encode((toDetail.title));
		}
		return url;
	}

	/**
	 * sets up the web view components and shows the details
	 */
	private void loadBody() {
		// An empty body hides both the web view and the spinner, and no web load starts for this
		// page.
		if (TextUtils.isEmpty(page.body)) {
			this.webView.setVisibility(View.GONE);
			this.progressBar.setVisibility(View.GONE);
		} else {
			WebSettings webSettings = this.webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// The clients are set before loading, so the first callbacks of this load reach them.
			setupWebViewClient();
			setupWebChromeClient();
			this.webView
				.loadDataWithBaseURL(null, buildHtml(), "text/html; charset=utf-8", "utf-8", null);
		}
	}

	private void setupWebViewClient() {
		this.webView.setWebViewClient(new WebViewClient() {

			/**
			 * lets the link handler take the url, otherwise opens it in a web view activity
			 *
			 * @param url the url being loaded
			 * @return always true, the url is never loaded in this view
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
			                                        String url) {
				// Every url returns true, so the body never navigates away. Links the contact
				// handler does not take open in a new PoqWebViewActivity, with the url also used
				// as the title.
				if (!new ContactLinkHandler(PageDetailActivity.this).handleUrl(url)) {
					Intent intent = PoqWebViewActivity.createIntent(PageDetailActivity.this, url, url);
					startActivity(intent);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The web view is shown only once loading finishes, and it replaces the spinner.
				PageDetailActivity.this.progressBar.setVisibility(View.GONE);
				PageDetailActivity.this.webView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view,
			                            int errorCode,
			                            String description,
			                            String failingUrl) {
				// On an error the spinner is hidden, but the web view is not made visible.
				PageDetailActivity.this.progressBar.setVisibility(View.GONE);
				Log.e(TAG, "onReceivedError: " + description);
				Toast.makeText(PageDetailActivity.this, getString(R.string.app_api_load_error),
					Toast.LENGTH_LONG)
					.show();
			}
		});
	}

	private void setupWebChromeClient() {
		this.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Progress from 0 to 99 shows the bar at that value. 100 or more hides it while
				// keeping its space, as INVISIBLE rather than GONE.
				if (progress >= 0 && progress < 100) {
					PageDetailActivity.this.progressBar.setVisibility(View.VISIBLE);
					PageDetailActivity.this.progressBar.setProgress(progress);
				} else {
					PageDetailActivity.this.progressBar.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private String buildHtml() {
		// Body html of the loaded page
		String bodyHtml = this.page.body;
		String cssStyleUrl = getString(R.string.css_style_url);
		// An empty css url returns the body alone, without the html wrapper.
		if (!cssStyleUrl.isEmpty()) {
			String htmlContent = "<html>";
			// head
			htmlContent += "<head>";
			// Add link to static css style
			htmlContent += String.format("<link href=\"%s\" rel=\"stylesheet\">", cssStyleUrl);
			htmlContent += "</head>";
			// body
			htmlContent += "<body class=\"page\">";
			// The body html is inserted as it is, with no escaping.
			htmlContent += bodyHtml;
			htmlContent += "</body>";
			htmlContent += "</html>";
			Log.d(TAG, "htmlContent: " + htmlContent);
			return htmlContent;
		} else {
			return bodyHtml;
		}
	}
}
