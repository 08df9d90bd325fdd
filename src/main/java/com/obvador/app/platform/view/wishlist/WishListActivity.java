package com.obvador.app.platform.view.wishlist;

import com.obvador.app.platform.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import rx.Subscription;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.WishListApi;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.view.base.BaseActivity;

import java.util.List;

/**
 * Responsible for showing the wish list activity
 */
public class WishListActivity extends BaseActivity {

    /**
     * Creates a new Intent for WishListActivity
     *
     * @param context the Context to createIntent with
     * @return the created intent
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, WishListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading layout is shown first so that the progress bar looked up in onError exists
        // until a result replaces it.
        setContentView(R.layout.content_loading);
        loadWishList(AppPreferences.getFavouriteStoreId());
    }

    /**
     * This method tries to fetch the wish list products from the server and show them in a list
     *
     * @param favouriteStoreID the current user's favourite store, or Integer.MIN_VALUE if there is none.
     */
    private void loadWishList(Integer favouriteStoreID) {
        // Integer.MIN_VALUE marks "no favourite store" and is sent as null rather than as a store
        // id.
        Subscription subscription = WishListApi.WishListApiHelper.fetchWishList(favouriteStoreID == Integer.MIN_VALUE ? null : favouriteStoreID)
                .subscribe(new ErrorSubscriber<List<Product>>(this) {
                    @Override
                    public void onNext(List<Product> products) {
                        super.onNext(products);
                        // An empty result goes straight to the empty-state layout; the list layout
                        // is only inflated when there is something to show.
                        if (products.isEmpty()) {
                            showEmptyState();
                        } else {
                            showProducts(products);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only the progress bar is hidden on error, so the loading layout stays on
                        // screen without a list or an empty view.
                        ProgressBar progressBar = findViewById(R.id.content_loading_progress_bar);
                        progressBar.setVisibility(View.GONE);
                    }
                });

        // Registering with the activity's subscriptions ties the request to the activity rather
        // than leaving it unmanaged.
        subscriptions.add(subscription);
    }

    /**
     * Show the list of products
     *
     * @param products the products
     */
    private void showProducts(List<Product> products) {
        setContentView(R.layout.activity_wish_list);
        RecyclerView recyclerView = findViewById(R.id.activity_wish_list_recyclerView);
        // The adapter calls back into showEmptyState when its last item is deleted, swapping in
        // the same empty layout used for an empty fetch.
        recyclerView.setAdapter(new WishListAdapter(products, this::showEmptyState));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Replace the wish list with a view which tells the user there's nothing there.
     */
    private void showEmptyState() {
        setContentView(R.layout.activity_wish_list_empty);
        Button button = findViewById(R.id.wle_start_shopping_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getService().openHome(WishListActivity.this);
            }
        });
    }
}
