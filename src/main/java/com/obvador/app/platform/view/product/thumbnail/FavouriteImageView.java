/*
 * Shows and toggles a product's wish-list state as a tinted icon. setProduct overwrites the
 * product's isFavourite flag from WishListPreferences, draws the icon, and installs a click
 * listener. A click flips the flag and icon at once, then calls the add or remove endpoint. Local
 * preferences change, and a toast and analytics event follow, only when that request completes.
 * Subscriptions are added to the host activity, so the context must be a BaseActivity.
 */
package com.obvador.app.platform.view.product.thumbnail;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Toast;

import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.WishListApi;
import com.obvador.app.platform.util.ViewUtils;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.wishlist.WishListPreferences;

public class FavouriteImageView extends AppCompatImageView {
    private Context context;
    private Product product;

    public FavouriteImageView(Context context) {
        super(context);
        this.context = context;
    }

    public FavouriteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setProduct(Product product) {
        if (product == null) {
            return;
        }
        this.product = product;
        // On every bind, local preferences, not the incoming flag, decide the state that is shown.
        this.product.isFavourite = WishListPreferences.contains(product.id);
        setupClickListener();
    }

    protected void setupClickListener() {
        updateIcon();

        // The listener is replaced on each bind and reads this.product at click time, so a rebound
        // view acts on its new product.
        setOnClickListener(v -> {
            // The flag and icon change before the request runs; only the completion handlers touch
            // the stored preferences.
            product.isFavourite = !product.isFavourite;
            updateIcon();
            toggleWishList(product.id);
        });
    }

    protected void updateIcon() {
        setImageDrawable(product.isFavourite
                ? ViewUtils.tintDrawable(context, R.drawable.favourite_selected, R.color.colorFavouriteImageView)
                : ViewUtils.tintDrawable(context, R.drawable.favourite_unselected, R.color.colorFavouriteBorderImageView));
    }

    private void toggleWishList(int id) {
        if (product.isFavourite) {
            addToWishList(id);
        } else {
            removeFromWishList();
        }
    }

    private void addToWishList(final int id) {
        // Captured so the completion handler tracks the product from when the request started,
        // even if the view is rebound meanwhile.
        final Product product = this.product;
        Subscription subscription = WishListApi.WishListApiHelper
                .addToWishList(id)
                .subscribe(new ErrorSubscriber<Message>(context) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Preferences are updated in onCompleted, so the id is stored only after
                        // the observable finishes.
                        WishListPreferences.addId(id);

                        Toast.makeText(context, context.getResources().getString(R.string.message_added_to_wish_list), Toast.LENGTH_LONG).show();
                        trackAddToWishList(product);
                    }
                });
        ((BaseActivity) context).subscriptions.add(subscription);
    }

    /**
     * Uses the product bound when the request starts, even if the view is rebound meanwhile.
     */
    private void removeFromWishList() {
        final Product product = this.product;
        Subscription subscription = WishListApi.WishListApiHelper
                .removeFromWishList(product.id)
                .subscribe(new ErrorSubscriber<Message>(context) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Uses the captured product's id, matching the id sent in the request.
                        WishListPreferences.removeId(product.id);

                        Toast.makeText(context, context.getResources().getString(R.string.message_removed_from_wish_list), Toast.LENGTH_LONG).show();
                        trackRemoveFromWishList(product);
                    }
                });
        ((BaseActivity) context).subscriptions.add(subscription);

    }

    private void trackAddToWishList(Product product) {
        AnalyticsEvent event = new AnalyticsEvent();
        // The two tracking methods differ only in category; the label carries the product title.
        event.category = "Add to WishList";
        event.action = "Product Name";
        event.label = product.title;
        event.send();
    }

    private void trackRemoveFromWishList(Product product) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Remove from WishList";
        event.action = "Product Name";
        event.label = product.title;
        event.send();
    }
}
