/*
 * Starts a cart transfer with the server and, once it answers, opens the transfer's URL with its
 * cookies; the read scripts come from the transfer itself. totalPrice is the bag total passed
 * through createIntent and serves as the fallback total. On completion an EndCartTransfer is sent,
 * and an Order is built from the same values plus the transfer's items for tracking.
 */
package com.obvador.app.platform.view.checkout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvador.app.platform.model.BeginCartTransfer;
import com.obvador.app.platform.model.CheckoutOrder;
import com.obvador.app.platform.model.EndCartTransfer;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.CheckoutApi;

import rx.functions.Action0;

/**
 * Cart transfer checkout: the bag is handed to the shop's site, whose page is opened with the
 * transfer's cookies. On completion the transfer is closed with what the page shows.
 */
public class CheckoutV2Activity extends CheckoutWebActivity {

    /**
     * Bag total from the intent; 0 when the extra is missing.
     */
    private float totalPrice;
    /**
     * Null until beginCartTransfer succeeds. The script getters and completeOrder read it only
     * from page callbacks, and the page is opened only after this is set.
     */
    private BeginCartTransfer cartTransfer;

    public static Intent createIntent(Context context, float totalPrice) {
        Intent intent = new Intent(context, CheckoutV2Activity.class);
        intent.putExtra("totalPrice", totalPrice);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        totalPrice = getIntent().getFloatExtra("totalPrice", 0);
        beginCartTransfer();
    }

    private void beginCartTransfer() {
        // The loading view stays until the request ends, whether it succeeded or failed.
        subscriptions.add(CheckoutApi.CheckoutCalls.beginCartTransfer()
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadingView.setVisibility(View.GONE);
                    }
                })
                .subscribe(new ErrorSubscriber<BeginCartTransfer>(this) {
                    @Override
                    public void onNext(BeginCartTransfer transfer) {
                        super.onNext(transfer);
                        // Stored before the page opens so the scripts and order id are there when
                        // the page finishes.
                        cartTransfer = transfer;
                        openCheckoutPage(transfer.url, transfer.cookies);
                    }
                }));
    }

    @Override
    protected String getOrderNumberScript() {
        return cartTransfer.orderNumberTrackingJs;
    }

    @Override
    protected String getOrderCostScript() {
        return cartTransfer.orderCostTrackingJs;
    }

    @Override
    protected Order completeOrder(String orderNumber, CheckoutOrder checkoutOrder) {
        EndCartTransfer endCartTransfer = new EndCartTransfer();
        endCartTransfer.orderId = cartTransfer.order.orderId;
        endCartTransfer.externalOrderId = orderNumber;
        // Fallback total: e.g. 49.99 from the intent is sent when the costs could not be read,
        // with delivery and voucher left at their defaults.
        endCartTransfer.totalPrice = totalPrice;
        if (checkoutOrder != null) {
            // Costs read from the page replace the fallback total.
            endCartTransfer.totalPrice = checkoutOrder.getTotal();
            endCartTransfer.deliveryCost = checkoutOrder.getDelivery();
            endCartTransfer.voucherAmount = checkoutOrder.getDiscount();
        }
        // The request is not waited for; the order is built and returned right away.
        subscriptions.add(CheckoutApi.CheckoutCalls.completeCartTransfer(endCartTransfer)
                .subscribe(new ErrorSubscriber<Message>(this)));

        // Built locally from the values just sent, with the id and items taken from the transfer's
        // order.
        Order order = new Order();
        order.id = endCartTransfer.orderId;
        order.externalOrderId = orderNumber;
        order.totalPrice = endCartTransfer.totalPrice;
        order.deliveryCost = endCartTransfer.deliveryCost;
        order.voucherAmount = endCartTransfer.voucherAmount;
        order.orderItems = cartTransfer.order.items;
        return order;
    }
}
