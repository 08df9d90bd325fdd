/*
 * Changes the add-to-bag click so that it first fetches full product details by id and external
 * id, then stores them in the inherited product field and calls the inherited addToBag. A loading
 * dialog covers the request, and the subscription is added to the hosting activity's
 * subscriptions, so context must be a BaseActivity and product must already be set.
 */
package com.obvador.app.platform.view.wishlist;

import com.obvador.app.platform.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import rx.Subscription;

import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.ProductApi;
import com.obvador.app.platform.util.DialogUtils;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.modularPDP.AddToBagButton;

public class WishListAddToBagButton extends AddToBagButton {
    public WishListAddToBagButton(Context context) {
        super(context);
    }

    public WishListAddToBagButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupClickListener() {
        setOnClickListener(this::handleClick);
    }

    void handleClick(View view) {
        fetchProductAndAddToBag();
    }

    /**
     * Fetches the full product details before adding it to the bag
     */
    private void fetchProductAndAddToBag() {

        final ProgressDialog dialog = DialogUtils.showProgressDialog(context, context.getResources().getString(R.string.message_loading));

        // The dialog is dismissed once the request completes or fails, and addToBag runs only from
        // onNext.
        Subscription subscription = ProductApi.ProductApiHelper.fetchProductDetails(product.id, product.externalID)
                .doAfterTerminate(() -> DialogUtils.dismissDialog(dialog))
                .subscribe(new ErrorSubscriber<Product>(context) {
                    @Override
                    public void onNext(Product product) {
                        super.onNext(product);
                        // Qualified because the parameter shadows the field; the fetched product
                        // replaces the stored one before addToBag reads it.
                        WishListAddToBagButton.this.product = product;
                        addToBag();
                    }
                });

        ((BaseActivity) context).subscriptions.add(subscription);
    }
}
