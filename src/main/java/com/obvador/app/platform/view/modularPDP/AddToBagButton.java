/*
 * Adds one unit of a product to the shopping bag when the button is clicked, after bind has
 * supplied the context and product. A click asks the product whether it can be added. If it
 * cannot, a dialog is shown and an analytics event sent; if no choice is needed, the first size is
 * posted; otherwise a size selector is opened and the chosen index is posted. Posting shows a
 * progress dialog until the request terminates. On success it shows a toast, tracks the size and
 * refreshes the cart badge. The bound context must be a BaseActivity, because the subscription and
 * the badge are reached through a cast.
 */
package com.obvador.app.platform.view.modularPDP;

import com.obvador.app.platform.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import rx.Subscription;

import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.PostBag;
import com.obvador.app.platform.model.PostBagItem;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.model.ProductSize;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.BagApi;
import com.obvador.app.platform.util.DialogBuilder;
import com.obvador.app.platform.util.DialogUtils;
import com.obvador.app.platform.util.SizeSelectorHelper;
import com.obvador.app.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AddToBagButton extends AppCompatButton {

    /**
     * Set only by bind, not by the constructors; it is used for dialogs, toasts and the
     * BaseActivity casts.
     */
    protected Context context;
    protected Product product;

    public AddToBagButton(final Context context) {
        super(context);
    }

    public AddToBagButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before the button is useful, since the constructors install no click listener and a
     * click before binding does nothing. Binding again replaces the product and the listener.
     */
    public void bind(final Context context, final Product product) {
        this.context = context;
        this.product = product;

        this.setupClickListener();
    }

    protected void setupClickListener() {
        this.setOnClickListener(view -> this.handleClick(view));
    }

    void handleClick(final View view) {
        this.addToBag();
    }

    /**
     * A result matching none of the three cases falls through the switch with no action.
     */
    protected void addToBag() {
        // 0: not available, 1: single size, 2: size has to be chosen
        switch (this.product.checkProductToBeAddedToBag()) {
            case Product.PRODUCT_NOT_AVAILABLE:
                this.showUnavailableMessage();
                break;
            case Product.PRODUCT_ADD_WITHOUT_SIZE_SELECTOR:
                // Index 0 makes addSizeToBag read the first entry of productSizes.
                this.addSizeToBag(0);
                break;
            case Product.PRODUCT_SHOW_SIZE_SELECTOR:
                this.showSizeChooser();
                break;
        }
    }

    protected void showUnavailableMessage() {

        DialogBuilder.showDialog(context, R.string.title_product_not_available, R.string.message_product_not_available,
                R.string.action_ok);

        this.trackNoSizeData();

    }

    private void trackNoSizeData() {
        final AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.category = "Add to Bag";
        analyticsEvent.action = "Error";
        analyticsEvent.label = "No size data";
        analyticsEvent.send();
    }

    protected void showSizeChooser() {
        // The selector's callback index is used by addSizeToBag as a position in productSizes.
        SizeSelectorHelper.showSizeSelector(this.context, this.product.productSizes, index -> this.addSizeToBag(index));
    }

    /**
     * Builds a request holding exactly one item with quantity 1, so a click never adds more than
     * one unit.
     */
    protected void addSizeToBag(final int index) {

        final ProductSize productSize = this.product.productSizes.get(index);

        final PostBagItem postBagItem = new PostBagItem();

        postBagItem.productSizeID = productSize.id;
        postBagItem.sku = productSize.sku;
        postBagItem.quantity = 1;

        final PostBag postBag = new PostBag();
        postBag.bagItems = new ArrayList<>();
        postBag.bagItems.add(postBagItem);

        this.sendBagRequest(postBag, this.product);
    }

    /**
     * extraData is not sent with the request; it is only attached to the analytics event on
     * success.
     */
    protected void sendBagRequest(final PostBag postBag, final Product extraData) {

        final ProgressDialog progressDialog = DialogUtils.showProgressDialog(context, context.getString(R.string.message_loading));

        // The subscription is added to the hosting activity's subscriptions list.
        final Subscription subscription = BagApi.BagCalls.postBagItems(postBag)
                .doAfterTerminate(() -> {
                    DialogUtils.dismissDialog(progressDialog);
                }).subscribe(new ErrorSubscriber<Message>(context) {

                    // Calls super.onNext first so the base subscriber's own handling of the
                    // message still runs before the toast, tracking and badge refresh.
                    public void addedToBag(final Message message) {
                        super.onNext(message);

                        Toast.makeText(AddToBagButton.this.context, AddToBagButton.this.context.getString(R.string.message_added_to_bag),
                                Toast.LENGTH_LONG).show();

                        // Index 0 is the only item addSizeToBag puts in the request.
                        AddToBagButton.this.trackSelectedSize(postBag.bagItems.get(0), extraData);

                        ((BaseActivity) AddToBagButton.this.context).cartBadge.refresh();

                    }

                    @Override
                    public void onNext(final Message message) {
                        this.addedToBag(message);
                    }
                });

        ((BaseActivity) this.context).subscriptions.add(subscription);
    }

    /**
     * The label is the size id as a decimal string, so id 42 gives "42". Qty is sent the same way,
     * so quantity 1 gives "1".
     */
    private void trackSelectedSize(final PostBagItem selectedItem, final Product extraData) {
        final AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Add to Bag";
        event.action = "Selected Size";
        event.label = Integer.toString(selectedItem.productSizeID);
        event.extraParams = new HashMap<>();
        event.extraParams.put("SKU", selectedItem.sku);
        event.extraParams.put("Qty", Integer.toString(selectedItem.quantity));
        event.extraParams.put("Screen Name", ((BaseActivity) this.context).getAppName());
        event.extraData = extraData;
        event.send();
    }
}
