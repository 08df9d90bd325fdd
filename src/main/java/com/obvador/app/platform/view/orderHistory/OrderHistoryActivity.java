/*
 * Fetches the order history once when the screen opens and shows it as a list with a search box
 * that narrows it by order key, or shows an empty screen instead. The fetch result goes through
 * showOrders, which stores the full list in orders, builds the adapter and only then attaches the
 * search listener. Each keystroke filters orders and hands the result to the adapter through
 * setOrders. The progress bar is hidden once the request ends, whether it succeeded or failed.
 */
package com.obvador.app.platform.view.orderHistory;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import rx.functions.Action0;
import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.OrderApi;
import com.obvador.app.platform.util.ViewUtils;
import com.obvador.app.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryActivity extends BaseActivity {

	public static Intent newIntent(final Context context) {
		return new Intent(context, OrderHistoryActivity.class);
	}

	/* Order List UI References */
	private OrderHistoryAdapter adapter;
	/**
	 * Full loaded list. It stays null until a non-empty result arrives, and the search listener
	 * checks for that before filtering.
	 */
	private List<Order> orders;
	/**
	 * Last filter result handed to the adapter; it starts as an empty list.
	 */
	private List<Order> filteredOrders = new ArrayList<>();
	private ProgressBar progressBar;
	private View emptyView;
	private TextView emptyTitleView;
	private ImageView emptyImageView;
	private EditText searchView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history);
		// Views must be found before loadOrders, since the result callbacks use them.
		findViews();
		loadOrders();
	}

	private void findViews() {
		this.progressBar = (ProgressBar) this.findViewById(R.id.activity_orderHistory_progress);
		this.emptyView = findViewById(R.id.activity_orderHistory_empty_include);
		this.emptyTitleView = (TextView) findViewById(R.id.activity_orderHistory_empty_title_text_view);
		this.emptyImageView = (ImageView) findViewById(R.id.activity_orderHistory_empty_image_view);
		this.searchView = ((EditText) findViewById(R.id.order_search_view));
	}

	// Keeps only the orders whose key contains the search text; an empty text gives all loaded orders.
	private List<Order> filterOrders(List<Order> allOrders, CharSequence constraint) {
		// An empty constraint returns the stored full list itself rather than a new list, so the
		// adapter then holds that same list object.
		if (constraint.length() == 0) {
			return this.orders;
		} else {
			String filterString = constraint.toString();
			List<Order> filteredList = new ArrayList<>();
			for (Order order : allOrders) {
				// This is a case-sensitive substring match: typing "12" keeps key "A1234", but
				// typing "a1" does not.
				if (order.orderKey.contains(filterString)) {
					filteredList.add(order);
				}
			}
			return filteredList;
		}
	}

	private void loadOrders() {
		// doAfterTerminate runs after onNext or onError, so the spinner hides on success and on
		// error alike.
		Subscription subscription = OrderApi.OrderApiHelper.fetchOrderHistory()
			.doAfterTerminate(new Action0() {
				@Override
				public void call() {
					hideProgress();
				}
			})
			.subscribe(new ErrorSubscriber<List<Order>>(this) {
				@Override
				public void onNext(List<Order> orders) {
					super.onNext(orders);
					showOrders(orders);
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
					// Any failure shows the empty screen, in addition to the base subscriber's own
					// error handling.
					showEmptyScreen();
				}
			});
		// The request is kept in the base activity's subscriptions list with the other requests of
		// this screen.
		subscriptions.add(subscription);
	}

	void hideProgress() {
		// findViewById returns null when the id is absent from the layout, so the spinner is only
		// touched if it was found.
		if (this.progressBar != null) {
			this.progressBar.setVisibility(View.GONE);
		}
	}


	private void showEmptyScreen() {
		// Only this method makes the empty view visible; filtering hides it again when matches
		// come back. The title color and the tinted not-found icon are applied again on every
		// call.
		this.emptyView.setVisibility(View.VISIBLE);

		this.emptyTitleView
			.setTextColor(ContextCompat.getColor(this, R.color.emptyScreenTitleColor));
		Drawable drawable = ViewUtils.tintDrawable(this, R.drawable.ic_not_found, R.color.emptyScreenTitleColor);
		this.emptyImageView.setImageDrawable(drawable);
	}

	/**
	 * shows the loaded orders, or the empty screen when there are none
	 *
	 * @param orders the loaded order list
	 */
	private void showOrders(final List<Order> orders) {
		// The search box shows only when there is something to search. orders is set before
		// addSearchListener, so the watcher never filters a null list.
		if (!orders.isEmpty()) {
			this.searchView.setVisibility(View.VISIBLE);
			this.orders = orders;
			setupRecyclerView(orders);
			addSearchListener();
		} else {
			this.searchView.setVisibility(View.GONE);
			showEmptyScreen();
		}
	}

	private void setupRecyclerView(List<Order> orders) {
		// Initialize orders recycler view
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_orderHistory_recyclerView);
		// The adapter starts out holding the same list object as orders.
		this.adapter = new OrderHistoryAdapter(orders);
		recyclerView.setAdapter(this.adapter);

		//instantiate linearLayoutManager manager, then attach it to recyclerview
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
	}

	private void addSearchListener() {
		this.searchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// orders is null only before a non-empty load, so typing before then does nothing.
				if (OrderHistoryActivity.this.orders != null) {
					OrderHistoryActivity.this.filteredOrders = filterOrders(OrderHistoryActivity.this.orders, s);
					// swap the data with filtered data and call notifyDataSetChanged
					if (!OrderHistoryActivity.this.filteredOrders.isEmpty()) {
						OrderHistoryActivity.this.emptyView.setVisibility(View.GONE);
					} else {
						showEmptyScreen();
					}

					OrderHistoryActivity.this.adapter.setOrders(OrderHistoryActivity.this.filteredOrders);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

}
