/*
 * Places orders for a newly signed-in user through the app's own API calls, then opens the order
 * history from the account page. It checks the rows and their order, the tap through to the order
 * summary, the key search and the empty view. placeOrder fills the bag, posts an order and then
 * updates it, returning the key that the screen uses to label orders. openOrders walks from home
 * through the account menu and "My orders" and waits until loading ends. list lays the screen out
 * before returning the RecyclerView, so its child rows exist for the checks.
 */
package com.obvador.app.platform.view.orderHistory;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.Address;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.model.OrderItem;
import com.obvador.app.platform.model.OrderResponse;
import com.obvador.app.platform.model.PostBag;
import com.obvador.app.platform.model.PostBagItem;
import com.obvador.app.platform.networkv2.api.AddressBookApi;
import com.obvador.app.platform.networkv2.api.BagApi;
import com.obvador.app.platform.networkv2.api.OrderApi;
import com.obvador.app.platform.view.account.AccountTestSupport;
import com.obvador.app.platform.view.account.MyAccountActivity;
import com.obvador.app.platform.view.page.PoqWebViewAuthActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static com.obvador.app.platform.view.account.AccountTestSupport.await;
import static com.obvador.app.platform.view.account.AccountTestSupport.open;
import static com.obvador.app.platform.view.account.AccountTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order history from the account page's "My orders". */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.karumi.dexter")
public class OrderHistoryTest {

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    /** Puts the size in the bag and places an order of it through the app's order calls; returns its key. */
    private static String placeOrder(final int sizeId, final int quantity) {
        // The bag is posted first, with the same size and quantity as the order line.
        final PostBag bag = new PostBag();
        bag.bagItems = new ArrayList<>();
        bag.bagItems.add(new PostBagItem());
        bag.bagItems.get(0).productSizeID = sizeId;
        bag.bagItems.get(0).quantity = quantity;
        await(BagApi.BagCalls.postBagItems(bag));
        final Order order = new Order();
        order.orderItems = new ArrayList<>();
        order.orderItems.add(new OrderItem());
        order.orderItems.get(0).productSizeID = sizeId;
        order.orderItems.get(0).quantity = quantity;
        // The reply gives the order its id and key; the id is copied onto the order before the
        // update call, which sends that same order back.
        final OrderResponse placed = await(OrderApi.OrderApiHelper.postOrder(order));
        order.id = placed.id;
        await(OrderApi.OrderApiHelper.postOrderUpdate(order));
        // The key, not the id, is what the screen shows after "Order " and what the search
        // matches.
        return placed.key;
    }

    private static OrderHistoryActivity openOrders() {
        // Opens the account page through the home screen's menu item.
        shadowOf(AccountTestSupport.startApp()).clickMenuItem(R.id.action_my_account);
        final MyAccountActivity account = open(MyAccountActivity.class);
        // The account blocks arrive after the page opens, so the tap waits until "My orders" is
        // among its texts.
        TestShop.waitFor("the account blocks", () -> texts(account).contains("My orders"));
        AccountTestSupport.tap(account, "My orders");
        final OrderHistoryActivity orders = open(OrderHistoryActivity.class);
        // Waits until the progress view is no longer shown.
        TestShop.waitFor("the orders", () -> !orders.findViewById(R.id.activity_orderHistory_progress).isShown());
        return orders;
    }

    private static RecyclerView list(final OrderHistoryActivity orders) {
        // Lays the screen out so the list has child rows to read.
        TestShop.layout(orders, 1600);
        return (RecyclerView) orders.findViewById(R.id.activity_orderHistory_recyclerView);
    }

    private static String text(final View row, final int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersListsTheOrdersNewestFirstAndARowOpensItsSummary() {
        AccountTestSupport.signInNewUser();
        final Address address = new Address();
        address.firstName = "Sam";
        address.lastName = "Lee";
        address.address1 = "1 High Street";
        address.city = "Springfield";
        // The address label checked below reads first name, a space, then last name: "Sam Lee".
        await(AddressBookApi.AddressBookCalls.postAddress(address));
        // The orders are placed one after the other, so the second is the newest.
        final String first = placeOrder(1101, 1);
        final String second = placeOrder(503, 1);

        final RecyclerView list = list(openOrders());
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 0 is the top row and must be the second order.
        final View newest = list.getChildAt(0);
        assertEquals("Order " + second, text(newest, R.id.activity_orderHistory_item_orderId));
        assertEquals("£23.55", text(newest, R.id.activity_orderHistory_item_totalPrice));
        assertEquals("Placed", text(newest, R.id.activity_orderHistory_item_state));
        assertEquals("Sam Lee", text(newest, R.id.activity_orderHistory_item_addressLabel));
        // The date is checked only by its shape: two, two and four digits, then hours and minutes.
        assertTrue(text(newest, R.id.activity_orderHistory_item_date).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        assertEquals("Order " + first, text(list.getChildAt(1), R.id.activity_orderHistory_item_orderId));
        assertEquals("£89.00", text(list.getChildAt(1), R.id.activity_orderHistory_item_totalPrice));

        // The older order's row opens an authenticated web view on the summary URL, built from the
        // endpoint and that order's key.
        list.getChildAt(1).performClick();
        final Intent summary = TestShop.nextStarted();
        assertEquals(PoqWebViewAuthActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(TestShop.api().endpoint() + "checkout/summary/" + first, summary.getStringExtra("url"));
    }

    @Test
    public void theSearchBoxNarrowsTheOrdersByKey() {
        AccountTestSupport.signInNewUser();
        final String first = placeOrder(1101, 1);
        placeOrder(503, 1);
        final OrderHistoryActivity orders = openOrders();
        final EditText search = (EditText) orders.findViewById(R.id.order_search_view);
        final View empty = orders.findViewById(R.id.activity_orderHistory_empty_include);

        // Each setText filters at once, since the count is read with no wait.
        search.setText(first);
        assertEquals(1, list(orders).getAdapter().getItemCount());
        assertEquals("Order " + first, text(list(orders).getChildAt(0), R.id.activity_orderHistory_item_orderId));
        // Text matching no key leaves the list empty and shows the empty view.
        search.setText("no such order");
        assertEquals(0, list(orders).getAdapter().getItemCount());
        assertTrue(empty.isShown());
        // Clearing the box brings back both orders and hides the empty view again.
        search.setText("");
        assertEquals(2, list(orders).getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aUserWithoutOrdersSeesTheEmptyView() {
        AccountTestSupport.signInNewUser();
        final OrderHistoryActivity orders = openOrders();
        // With no orders, the empty text is shown and the search box is GONE.
        assertTrue(texts(orders).contains("No orders found"));
        assertEquals(View.GONE, orders.findViewById(R.id.order_search_view).getVisibility());
    }
}
