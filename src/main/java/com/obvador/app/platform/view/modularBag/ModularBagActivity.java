/*
 * Shows the user's shopping bag, lets them edit and save it, and starts checkout. Each resume
 * fetches the bag. The response sets bagItems and totalPrice, updates the badge, and selects the
 * empty layout or the shown layout. For a shown bag, it either builds the content-block recycler
 * view or replaces its blocks. An integer view state from 0 to 6 switches the progress bar, the
 * dialog, the menu items, the footer, edit mode and swipe refresh together. Saving turns the
 * edited blocks into a PostBag, submits it and reloads. Checkout either posts an order and opens
 * the V1 screen, or opens the V2 screen with the total, depending on a cloud setting.
 */
package com.obvador.app.platform.view.modularBag;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.BagItem;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.model.OrderItem;
import com.obvador.app.platform.model.OrderResponse;
import com.obvador.app.platform.model.PostBag;
import com.obvador.app.platform.model.Prices;
import com.obvador.app.platform.model.ProductSize;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.RequestParams;
import com.obvador.app.platform.networkv2.api.BagApi;
import com.obvador.app.platform.networkv2.api.OrderApi;
import com.obvador.app.platform.util.BagItemUtils;
import com.obvador.app.platform.util.DialogBuilder;
import com.obvador.app.platform.util.DialogUtils;
import com.obvador.app.platform.util.ViewUtils;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.checkout.CheckoutV1Activity;
import com.obvador.app.platform.view.checkout.CheckoutV2Activity;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockRecyclerHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModularBagActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private View emptyContainer;
    private View footerLayout;
    private ViewGroup contentContainer;
    private TextView itemCountText;
    private TextView totalText;
    private Button checkoutButton;
    private ProgressBar progressBar;

    private Button startShoppingButton;

    // Content blocks view
    private ContentBlockRecyclerHolder contentBlocksView;

    // Bag
    private List<BagItem> bagItems;
    /**
     * The sum of quantity times final unit price over bagItems, recomputed each time a bag
     * response arrives. It is passed to V2 checkout and set on V1 orders.
     */
    private float totalPrice;

    // Items
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept so later states can close it. States 0, 3, 4, 5 and 6 dismiss the dialog held here,
     * while state 2 leaves it alone.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until onCreateOptionsMenu runs, which then replays the current state so these items get
     * the right visibility.
     */
    private MenuItem editMenuItem;
    private MenuItem doneMenuItem;
    /**
     * The last state passed to setViewState. onCreateOptionsMenu reads it to replay the state, and
     * onBackPressed reads it to detect editing (5).
     */
    private int viewState;


    public static Intent createIntent(Context context){
        return new Intent(context, ModularBagActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        modal = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modular_bag);
        // The views must be bound before setupStartShoppingButton and
        // setupSwipeRefresh, which use them.
        findViews();
        setupStartShoppingButton();
        setupSwipeRefresh();
    }

    private void findViews() {
        footerLayout = findViewById(R.id.activity_modular_bag_footer_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_modular_bag_swipe_refresh_layout);
        contentContainer = (ViewGroup) findViewById(R.id.activity_modular_bag_content_block_container);
        itemCountText = (TextView) findViewById(R.id.activity_modular_bag_number_items_text_view);
        totalText = (TextView) findViewById(R.id.activity_modular_bag_total_text_view);
        checkoutButton = (Button) findViewById(R.id.activity_modular_bag_checkout_button);
        emptyContainer = findViewById(R.id.activity_modular_bag_empty_container_layout);
        startShoppingButton = (Button) findViewById(R.id.mbe_start_shopping_button);
        progressBar = (ProgressBar) findViewById(R.id.activity_modular_bag_progress_bar);
    }

    private void setupStartShoppingButton() {
        startShoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getService().startShopping(ModularBagActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first open shows the full-screen progress bar (state 0). Once the bag view exists, a
        // later resume shows the progress dialog over the current bag instead (state 1). The fetch
        // here passes null params, unlike loadBag, which builds the default params.
        setViewState(isBagShown() ? 1 : 0);
        fetchBag(null);
    }

    /**
     * Reports whether the bag content view has already been built.
     */
    private boolean isBagShown(){
        return contentBlocksView != null;
    }

    /**
     * Set the view state of the ModularBagActivity, which corresponds to the different UI elements shown.
     * @param state The given state to transition to.
     */
    private void setViewState(int state) {

        viewState = state;
        switch (state) {

            // Loading with progress bar
            case 0:
                ViewUtils.setViewsVisibility(View.VISIBLE, progressBar);
                ViewUtils.setMenuItemsVisible(false, editMenuItem, doneMenuItem);
                DialogUtils.dismissDialog(progressDialog);
                ViewUtils.setViewsVisibility(View.GONE, footerLayout, contentContainer, emptyContainer);
                setEditMode(false);
                // Swipe is switched off so the gesture cannot start another fetch during this
                // load.
                swipeRefreshLayout.setEnabled(false);
                break;

            // Loading with progress dialog
            case 1:
                // Unlike state 0, the content and footer keep their visibility, so the current bag
                // stays visible behind the dialog.
                progressDialog = DialogUtils.showProgressDialog(this, getString(R.string.message_loading));
                ViewUtils.setMenuItemsVisible(false, editMenuItem, doneMenuItem);
                setEditMode(false);
                ViewUtils.setViewsVisibility(View.GONE, progressBar);
                swipeRefreshLayout.setEnabled(false);
                break;

            // Swipe refresh
            case 2:
                // The swipe layout shows its own refreshing indicator after a pull, so this state
                // only hides the menu items and blocks checkout until the response arrives.
                ViewUtils.setMenuItemsVisible(false, editMenuItem, doneMenuItem);
                checkoutButton.setEnabled(false);
                break;

            // Empty bag
            case 3:
                ViewUtils.setViewsVisibility(View.VISIBLE, emptyContainer);
                ViewUtils.setMenuItemsVisible(false, editMenuItem, doneMenuItem);
                DialogUtils.dismissDialog(progressDialog);
                ViewUtils.setViewsVisibility(View.GONE, progressBar, footerLayout, contentContainer);
                setEditMode(false);
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                break;

            // Bag shown
            case 4:
                ViewUtils.setViewsVisibility(View.VISIBLE, contentContainer, footerLayout);
                ViewUtils.setMenuItemsVisible(true, editMenuItem);
                ViewUtils.setMenuItemsVisible(false, doneMenuItem);
                // Checkout is enabled only when every item is available. A single item with
                // isAvailable set to false keeps it disabled.
                checkoutButton.setEnabled(areAllItemsAvailable());
                DialogUtils.dismissDialog(progressDialog);
                ViewUtils.setViewsVisibility(View.GONE, progressBar, emptyContainer);
                setEditMode(false);
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                break;

            // Editing
            case 5:
                ViewUtils.setMenuItemsVisible(false, editMenuItem);
                ViewUtils.setMenuItemsVisible(true, doneMenuItem);
                checkoutButton.setEnabled(false);
                DialogUtils.dismissDialog(progressDialog);
                ViewUtils.setViewsVisibility(View.GONE, progressBar, emptyContainer);
                // Edit mode is passed on to the recycler holder, and swipe is turned off so a pull
                // cannot reload the bag while blocks are being edited.
                setEditMode(true);
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(false);
                break;

            // Error
            case 6:
                // Leaves the content, footer and empty views as they were, so whatever was last
                // shown stays on screen. The loaders are cleared and swipe is re-enabled so the
                // user can retry.
                ViewUtils.setViewsVisibility(View.GONE, progressBar);
                DialogUtils.dismissDialog(progressDialog);
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                setEditMode(false);
                break;

        }
    }

    /**
     * A null bag counts as available.
     */
    private boolean areAllItemsAvailable(){
        if(bagItems != null) {
            for (BagItem item : bagItems) {
                if (!item.isAvailable) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Sets edit mode of the content block recycler view.
     * @param editMode Edit mode.
     */
    private void setEditMode(boolean editMode) {
        // Before the first render there is no holder, so this call does nothing.
        if (contentBlocksView != null) {
            contentBlocksView.setEditMode(editMode);
        }
    }

    /**
     * Used by the swipe refresh and after a successful save.
     */
    private void loadBag() {
        RequestParams requestParams = new RequestParams();
        requestParams.addDefaultParams();

        fetchBag(requestParams.build());
    }

    private void fetchBag(Map<String,String> requestParams){
        Subscription subscription = BagApi.BagCalls.getBagItems(requestParams)
                .subscribe(new ErrorSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        onBagLoaded((List<BagItem>) o);
                    }

                    public void onBagLoaded(List<BagItem> bagItems) {
                        super.onNext(bagItems);
                        // The order matters here. bagItems must be set before calculateTotal reads
                        // it, and totalPrice before updateBagView formats it into the footer.
                        ModularBagActivity.this.bagItems = bagItems;
                        totalPrice = calculateTotal();
                        updateBagBadge();
                        updateBagView();
                        // An analytics event is sent on every successful load, including refreshes
                        // and reloads after a save.
                        trackScreenView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setViewState(6);
                    }
                });
        subscriptions.add(subscription);
    }

    private void trackScreenView(){
        // Track bag view
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Bag";
        event.action = "Open";
        event.extraParams = new HashMap<>();
        event.extraParams.put("Screen Name", getAppName());
        event.send();
    }

    private void updateBagView() {
        if (isBagEmpty()) {
            // A null or empty list shows the empty state and leaves any existing recycler view as
            // it is.
            setViewState(3);

        } else {
            // State 4 is set before the render. On the first load contentBlocksView is still null,
            // so its edit-mode call does nothing, and checkout enablement uses the bagItems just
            // stored.
            setViewState(4);
            bindBagSummary();
            renderBag();
        }
    }

    private boolean isBagEmpty(){
        return bagItems == null || bagItems.isEmpty();
    }

    private void bindBagSummary() {
        // Number items in bag
        int numberItems = BagItemUtils.getItemCount(bagItems);
        itemCountText.setText(getResources().getString(R.string.title_number_items, numberItems));

        // Get total bag value
        String totalValue =  String.format(BaseApplication.getAppConfig().getProductPriceStringFormat(), totalPrice);
        totalText.setText(getResources().getString(R.string.title_total_bag, totalValue));

        // Runs on every shown load, but setOnClickListener replaces the earlier listener, so one
        // handler is attached at a time.
        setupCheckoutButton();
    }

    private void setupCheckoutButton() {
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any setting value other than V1 leads to V2 checkout.
                if(AppCloudSettings.getString(R.string.cartTransferVersion).equals("V1")){
                    checkoutV1();
                } else {
                    checkoutV2();
                }
            }
        });
    }

    private void checkoutV1(){
        Order order = buildOrder();
        // buildOrder returns null for an empty list, and then nothing is submitted.
        if (order != null) {
            submitOrder(order);
        }
    }

    private void checkoutV2(){
        startActivity(CheckoutV2Activity.createIntent(this, totalPrice));
    }

    private Order buildOrder() {
        Order order = null;

        if (bagItems.size() > 0) {
            order = new Order();
            order.platform = "Android";
            order.orderItems = new ArrayList<>();

            for (BagItem item : bagItems) {
                // Each order item carries the final unit price. The order total reuses the stored
                // totalPrice rather than summing these again.
                float finalPrice = new Prices(item.product).getFinalPrice();

                OrderItem orderItem = buildOrderItem(item, finalPrice);
                order.orderItems.add(orderItem);
            }

            order.totalPrice = totalPrice;
        }

        return order;
    }

    private OrderItem buildOrderItem(BagItem item, float finalPrice) {
        OrderItem orderItem = new OrderItem();
        orderItem.productID = item.product.id;
        orderItem.externalID = item.product.externalID;
        orderItem.quantity = item.quantity;
        orderItem.productTitle = item.product.title;
        orderItem.price = finalPrice;
        orderItem.productSizeID = item.productSizeID;

        // Size and sku are filled in only if the product has a size with this id.
        ProductSize productSize = item.product.getProductSize(item.productSizeID);
        if (productSize != null) {
            orderItem.size = productSize.size;
            orderItem.sku = productSize.sku;
        }

        return orderItem;
    }

    private float calculateTotal(){
        float total = 0;
        Prices prices;
        // A null bag, like an empty one, totals 0.
        if (isBagEmpty()) {
            return total;
        }
        for (BagItem item : bagItems) {
            prices = new Prices(item.product);
            // Sums quantity times unit price, e.g. 2 x 10.0 plus 1 x 5.5 gives 25.5.
            total += item.quantity * prices.getFinalPrice();
        }

        return total;
    }


    private void setupSwipeRefresh() {
        // The refresh listener and colours are attached only when the layout contains the swipe
        // view.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(
                    R.color.apptheme_swipe_refresh_color_1,
                    R.color.apptheme_swipe_refresh_color_2,
                    R.color.apptheme_swipe_refresh_color_3,
                    R.color.apptheme_swipe_refresh_color_4);
        }
    }

    private void renderBag() {
        List<ContentBlock> blocks = new BagContentBlockAdapter(this, bagItems).buildBlocks();

        // Later loads reuse the same holder and swap its blocks, so the recycler view is added to
        // the container only once.
        if (contentBlocksView != null) {
            contentBlocksView.setBlocks(blocks);
        } else {
            // Create bag from content blocks
            contentBlocksView = new ContentBlockRecyclerHolder(this);
            RecyclerView recyclerViewBody = contentBlocksView.createRecyclerView(blocks, contentContainer);

            // Add recyclerView to view
            contentContainer.addView(recyclerViewBody);
        }
    }

    @Override
    public void onRefresh() {
        // Called both by the pull gesture and after edits are discarded. It reloads with default
        // params and marks the swipe-refresh state.
        loadBag();
        setViewState(2);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bag, menu);
        editMenuItem = menu.findItem(R.id.action_edit);
        doneMenuItem = menu.findItem(R.id.action_done);
        // The menu is created after onCreate and onResume may already have set a state, so the
        // current state is applied again to give the new items the right visibility.
        setViewState(viewState);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;

        if (item.getItemId() == R.id.action_edit) {
            setViewState(5);

        } else if (item.getItemId() == R.id.action_done) {
            // State 1 shows the dialog while the edited bag is saved. The reload after a
            // successful save, or state 6 on failure, moves out of it.
            setViewState(1);
            saveBag();
        }

        else {
            success = super.onOptionsItemSelected(item);
        }

        return success;
    }

    private void saveBag() {
        List<ContentBlock> blocks = contentBlocksView.getBlocks();
        // Reads the blocks as edited in the holder and keeps only the bag items for the request.
        PostBag postBag = BagContentBlockAdapter.toPostBag(blocks);

        submitBag(postBag);
    }

    private void submitBag(PostBag postBag) {
        Subscription subscription = BagApi.BagCalls.updateBagItem(postBag)
                .subscribe(new ErrorSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        onBagSubmitted((Message) o);
                    }

                    public void onBagSubmitted(Message message) {
                        super.onNext(message);
                        // A successful save reloads the bag, and that response moves the view out
                        // of state 1.
                        loadBag();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setViewState(6);
                        // On failure the holder's edits are reverted, after the error state has
                        // been shown.
                        contentBlocksView.cancelEdit();
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onBackPressed() {
        // While editing, back asks before throwing away the edits. In every other state, back is
        // handled normally.
        if (viewState == 5) {
            confirmDiscardChanges();
        } else {
            super.onBackPressed();
        }
    }

    private void confirmDiscardChanges() {
        DialogBuilder.showDialogWithMessageResource(
                ModularBagActivity.this,
                R.string.title_discard_changes,
                R.string.message_discard_changes,
                R.string.action_continue,
                R.string.action_cancel,
                new DialogBuilder.DialogButtonCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        contentBlocksView.cancelEdit();
                        // cancelEdit restores the blocks in the holder before state 4 turns edit
                        // mode off.
                        setViewState(4);
                        // The edits changed the loaded bag items in place, so they are loaded
                        // again for the totals and the order to match the restored list.
                        onRefresh();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog, int which) {

                    }
                });
    }

    private void updateBagBadge(){
        // Skipped until a bag has been loaded. cartBadge is an inherited field, since this class
        // does not declare it.
        if(bagItems != null) {
            int totalQuantity = BagItemUtils.getItemCount(bagItems);
            cartBadge.setCount(totalQuantity);
        }
    }

    private void submitOrder(final Order order) {
        // Shows the progress dialog while the order is posted.
        setViewState(1);
        Subscription subscription = OrderApi.OrderApiHelper
                .postOrder(order)
                .subscribe(new ErrorSubscriber(this) {

                    @Override
                    public void onNext(Object o) {
                        onOrderSubmitted((OrderResponse) o);
                    }

                    public void onOrderSubmitted(OrderResponse orderResponse) {
                        super.onNext(orderResponse);

                        // State 4 is restored before the response is checked, so the bag is usable
                        // again even when the response is not valid and no checkout opens.
                        setViewState(4);
                        if (orderResponse != null && orderResponse.isValid()) {
                            // The server's id and key are written into the same order object that
                            // is then passed to the V1 checkout screen.
                            order.id = orderResponse.id;
                            order.orderKey = orderResponse.key;

                            Intent intent = CheckoutV1Activity.createIntent(ModularBagActivity.this, order, orderResponse);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setViewState(6);
                    }
                });
        subscriptions.add(subscription);
    }
}
