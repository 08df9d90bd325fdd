/*
 * Loads pages by the id in the intent and shows them as a list of content blocks. onCreate shows
 * the title from the extras, then loadPages puts up a loading layout and fetches the pages. On
 * success, the whole content view is replaced by a recycler view built from the pages turned into
 * blocks. With a positive id the first result's sub pages are shown; otherwise the result list
 * itself is shown.
 */
package com.obvador.app.platform.view.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import rx.functions.Action0;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Page;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.PageApi;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockRecyclerHolder;

import java.util.List;

public class ModularPageListActivity extends BaseActivity {

	private final static String keyPageTitle = "keyPageTitle";
	private final static String keyPageId = "keyPageId";

	/**
	 * This overload puts no id extra, so getPageIdExtra reads 0 and showPages uses the result list
	 * as it is.
	 */
	public static Intent createIntent(final Context context,
	                                  final String pageTitle) {
		Intent intent = new Intent(context, ModularPageListActivity.class);
		intent.putExtra(keyPageTitle, pageTitle);
		return intent;
	}

	public static Intent createIntent(final Context context,
	                                  final int id,
	                                  final String pageTitle) {
		Intent intent = new Intent(context, ModularPageListActivity.class);
		intent.putExtra(keyPageId, id);
		intent.putExtra(keyPageTitle, pageTitle);
		return intent;
	}

	private int pageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showMessage(getPageTitleExtra());
		pageId = getPageIdExtra();
		loadPages();
	}

	private String getPageTitleExtra() {
		Bundle extras = getIntent().getExtras();
		// getExtras is null on an intent with no extras; both factory methods put the title, so it
		// is present when the screen is opened through them.
		return extras.getString(keyPageTitle);
	}

	private int getPageIdExtra() {
		Bundle extras = getIntent().getExtras();
		// A missing id reads as 0.
		return extras.getInt(keyPageId);
	}

	private void loadPages() {
		// The loading layout goes up first, and showContentBlocks later replaces the whole content
		// view. bar is final so the terminate callback can hide it.
		setContentView(R.layout.content_loading);
		final ProgressBar bar = (ProgressBar) findViewById(R.id.content_loading_progress_bar);
		// The subscription is added to the base activity's subscriptions, so it ends with the screen.
		subscriptions.add(PageApi.PageApiHelper.fetchPage(pageId, null)
			.doAfterTerminate(new Action0() {
				@Override
				public void call() {
					bar.setVisibility(View.GONE);
				}
			}).subscribe(new ErrorSubscriber<List<Page>>(this) {
				@Override
				public void onNext(List<Page> items) {
					super.onNext(items);
					showPages(items);
				}
			}));
	}

	private boolean isValidPageId(int pageId) {
		// Ids of 0 or below, including the default for a missing extra, count as no page id.
		return pageId > 0;
	}

	private void showPages(List<Page> items) {
		// A null or empty result leaves the loading layout in place, with its bar hidden after the
		// request ends.
		if (items != null && !items.isEmpty()) {
			// For example, id 5 returning [A] shows A's sub pages, while id 0 returning [A, B]
			// shows A and B.
			List<Page> data = isValidPageId(this.pageId) ? items.get(0).subPages : items;
			showContentBlocks(toContentBlocks(data));
		}
	}

	private List<ContentBlock> toContentBlocks(List<Page> data) {
		return new PageContentBuilder(this, data).buildBlocks();
	}

	private void showContentBlocks(List<ContentBlock> data) {
		setContentView(new ContentBlockRecyclerHolder(this).createRecyclerView(data, null));
	}
}
