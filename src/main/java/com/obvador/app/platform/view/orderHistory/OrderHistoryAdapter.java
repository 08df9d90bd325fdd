/*
 * Binds each order to a row showing its key, formatted total price, status, delivery name and
 * date, and opens the order summary in the authenticated web view when a row is tapped. The
 * activity supplies the list; setOrders swaps in a filtered list and redraws every row.
 * OrderViewHolder finds its text views once per inflated row and rebinds them for each position it
 * is reused for.
 */
package com.obvador.app.platform.view.orderHistory;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.util.StringUtils;
import com.obvador.app.platform.view.page.PoqWebViewAuthActivity;

import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderViewHolder> {

	/**
	 * The list is kept by reference, and it is read again on every bind and every count.
	 */
	private List<Order> orders;

	public OrderHistoryAdapter(List<Order> orders) {
		this.orders = orders;
	}

	@Override
	public OrderViewHolder onCreateViewHolder(final ViewGroup parent,
	                                          final int viewType) {
		// attachToRoot is false so that the RecyclerView adds the row itself.
		View itemView = LayoutInflater.from(parent.getContext()).
			inflate(R.layout.activity_order_history_item, parent, false);

		return new OrderViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final OrderViewHolder holder,
	                             final int position) {
		holder.bind(this.orders.get(position));
	}

	@Override
	public int getItemCount() {
		// The list passed in must be non-null, since its size is read here.
		return this.orders.size();
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
		// Every row is redrawn, because the whole list may differ from the previous one.
		notifyDataSetChanged();
	}

	public class OrderViewHolder extends RecyclerView.ViewHolder {

		private Context context;
		private TextView orderIdView;
		private TextView totalPriceView;
		private TextView stateView;
		private TextView addressView;
		private TextView dateView;

		private OrderViewHolder(View v) {
			super(v);
			// The row's context is kept to look up strings and to start the summary screen.
			this.context = v.getContext();
			this.orderIdView = (TextView) v.findViewById(R.id.activity_orderHistory_item_orderId);
			this.totalPriceView = (TextView) v.findViewById(R.id.activity_orderHistory_item_totalPrice);
			this.stateView = (TextView) v.findViewById(R.id.activity_orderHistory_item_state);
			this.addressView = (TextView) v.findViewById(R.id.activity_orderHistory_item_addressLabel);
			this.dateView = (TextView) v.findViewById(R.id.activity_orderHistory_item_date);
		}

		private void bind(final Order order) {
			// A null entry skips binding entirely, so the row keeps whatever it last showed.
			if (order != null) {
				this.orderIdView.setText(this.context.getResources()
					.getString(R.string.title_order_history_orderID,
						order.orderKey));
				// The price pattern comes from the app config and is applied to totalPrice with
				// String.format.
				this.totalPriceView.setText(String
					.format(BaseApplication.getAppConfig()
							.getProductPriceStringFormat(),
						order.totalPrice));
				this.stateView.setText(StringUtils.emptyIfNull(order.dwOrderStatus));
				// Null first or last names become empty strings, so a first name of "Ann" with no
				// last name shows as "Ann " with a trailing space.
				this.addressView.setText(
					StringUtils.emptyIfNull(order.deliveryFirstName) + " " + StringUtils.emptyIfNull(order
						.deliveryLastName));
				this.dateView.setText(StringUtils.emptyIfNull(order.dwOrderDate));

				// A new listener replaces the old one on each bind, so a reused row opens the
				// order it currently shows.
				this.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens the order summary in the authenticated web view, titled with the order key
						Intent intent = PoqWebViewAuthActivity.createIntent(OrderViewHolder.this.context, order.orderKey,
							buildOrderUrl(order.orderKey));
						OrderViewHolder.this.context.startActivity(intent);
					}
				});
			}
		}

		private String buildOrderUrl(final String orderKey) {
			// Each "%@" in the configured summary url becomes the order key; for example,
			// ".../orders/%@" with key "A12" gives ".../orders/A12".
			return AppCloudSettings.getString(R.string.orderSummaryURL).replace("%@", orderKey);
		}
	}
}
