/*
 * Opens the web checkout for an existing order: the intent carries the Order and the server's
 * OrderResponse, whose message is loaded as the page URL along with its cookies. Both read scripts
 * come from cloud settings. When the completion page is found, completeOrder copies what was read
 * into the order, posts it as an update and returns it for tracking.
 */
package com.obvador.app.platform.view.checkout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.CheckoutOrder;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.model.OrderResponse;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.OrderApi;

/**
 * Web checkout of an order already posted by the bag: the page is the URL in the order response
 * message, opened with the response's cookies. On completion the order is updated with what the
 * page shows.
 */
public class CheckoutV1Activity extends CheckoutWebActivity {

    private Order order;

    public static Intent createIntent(Context context, Order order, OrderResponse orderResponse) {
        Intent intent = new Intent(context, CheckoutV1Activity.class);
        intent.putExtra("order", order);
        intent.putExtra("orderResponse", orderResponse);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner goes at once because the URL is already in the intent and no request is
        // needed before the page opens.
        loadingView.setVisibility(View.GONE);
        // Kept in a field so completeOrder can fill it in when the page completes.
        order = (Order) getIntent().getSerializableExtra("order");
        OrderResponse orderResponse = (OrderResponse) getIntent().getSerializableExtra("orderResponse");
        openCheckoutPage(orderResponse.message, orderResponse.cookies);
    }

    @Override
    protected String getOrderNumberScript() {
        return AppCloudSettings.getString(R.string.orderNumberParser);
    }

    @Override
    protected String getOrderCostScript() {
        return AppCloudSettings.getString(R.string.orderSummaryParser);
    }

    @Override
    protected Order completeOrder(String orderNumber, CheckoutOrder checkoutOrder) {
        // Set even when the number could not be read, in which case it becomes null.
        order.externalOrderId = orderNumber;
        // When the costs could not be read, the order keeps the prices it came with.
        if (checkoutOrder != null) {
            order.totalPrice = checkoutOrder.getTotal();
            order.deliveryCost = checkoutOrder.getDelivery();
            order.voucherAmount = checkoutOrder.getDiscount();
        }
        // The update is not waited for; the order is returned straight away, so tracking does not
        // depend on the update's outcome.
        subscriptions.add(OrderApi.OrderApiHelper.postOrderUpdate(order)
                .subscribe(new ErrorSubscriber<Message>(this)));
        return order;
    }
}
