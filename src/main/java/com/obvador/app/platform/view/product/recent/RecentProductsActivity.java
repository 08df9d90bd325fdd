/*
 * Shows the recently browsed products in a two-column grid. onCreate builds a repository on the
 * inherited realm, shows a loading layout, and posts a body built from the local store to the
 * recent-products API. The returned list then becomes either the grid or an empty layout. On
 * resume, if the local store has been emptied while products are held, the activity drops them and
 * shows the empty state; otherwise it refreshes the adapter. The clear action asks for
 * confirmation, calls the delete endpoint, and clears the local store only after a response
 * arrives. Every request subscription goes into the inherited subscriptions collection.
 */
package com.obvador.app.platform.view.product.recent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.data.repository.RecentProductRepository;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.RecentProductsApi;
import com.obvador.app.platform.util.DialogBuilder;
import com.obvador.app.platform.view.base.RealmActivity;

import java.util.List;

import retrofit2.Response;

/**
 * It allows to handle the products browsed in the app.
 */

public class RecentProductsActivity extends RealmActivity {
    // PRIVATE
    private MenuItem clearMenuItem;
    private RecentProductsAdapter adapter;
    private RecentProductRepository recentProductsStore;

    private List<Product> products;

    public static Intent newIntent(Context context) {
        return new Intent(context, RecentProductsActivity.class);
    }

    // --------------------------------------------------
    // region // INITIALIZE
    // --------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        modal = true;
        super.onCreate(savedInstanceState);
        // realm comes from RealmActivity and is used only after super.onCreate has run.
        recentProductsStore = new RecentProductRepository(realm);
        showLoading();
        loadRecentProducts();
    }

    private void showLoading() {
        setContentView(R.layout.content_loading);
    }

    private void loadRecentProducts() {
        showLoading();
        // The request body is built from the local store, but the grid shows the server's response
        // list, not the store itself.
        Subscription subscription = RecentProductsApi.RecentProductsApiHelper.updateRecentProducts(recentProductsStore.buildPostBody())
                .subscribe(new ErrorSubscriber<List<Product>>(this) {
                    @Override
                    public void onNext(List<Product> productList) {
                        super.onNext(productList);
                        products = productList;
                        // Each result swaps the whole content view, so the loading layout is
                        // replaced by either the grid or the empty layout.
                        showProducts();
                    }
                });
        subscriptions.add(subscription);
    }

    private void showProducts() {
        if (hasNoProducts()) {
            showEmptyState();
        } else {
            setContentView(R.layout.activity_recent_products);
            setupRecyclerView();
        }
    }

    private boolean hasNoProducts() {
        return products == null || products.isEmpty();
    }

    private void showEmptyState() {
        setContentView(R.layout.activity_recent_products_empty);
        // There is nothing left to clear, so the clear action is hidden along with the list.
        clearMenuItem.setVisible(false);
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_recent_products_recycler_view);

        // Tells RecyclerView that its own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter holds this same list reference; clearing later sets the field to null and
        // swaps the layout rather than emptying the list.
        adapter = new RecentProductsAdapter(this, products);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before refreshAdapter so that, once products are cleared to null, the refresh is
        // skipped.
        clearExpiredProducts();
        refreshAdapter();
    }

    private void clearExpiredProducts() {
        // The null check keeps the first resume, which comes before the network reply while
        // products is still null, from replacing the loading screen with the empty state.
        if (products != null && recentProductsStore.isEmpty()) {
            products = null;
            showEmptyState();
        }
    }

    private void refreshAdapter() {
        // adapter stays null until the first non-empty result has been shown.
        if (hasNoProducts() || adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recent_products, menu);
        clearMenuItem = menu.findItem(R.id.activity_recent_products_clear_action_button);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();

        if (menuItemId == R.id.activity_recent_products_clear_action_button) {
            confirmClear(); // Clear recent products
        }

        // The clear item also falls through to super after the dialog is shown.
        return super.onOptionsItemSelected(item);
    }

    private void confirmClear() {
        DialogBuilder.showDialogWithMessageResource(this,
                R.string.message_product_list_clear_title,
                R.string.message_product_list_clear_text,
                R.string.action_yes,
                R.string.action_no,
                new DialogBuilder.DialogButtonCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        clearRecentProducts();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog, int which) {

                    }
                });
    }

    private void clearRecentProducts() {
        showLoading();
        // The server delete comes first; the local store and the field are cleared only in onNext,
        // once a response has arrived.
        Subscription subscription = RecentProductsApi.RecentProductsApiHelper.deleteRecentProducts()
                .subscribe(new ErrorSubscriber<Response<Void>>(this) {
                    @Override
                    public void onNext(Response<Void> response) {
                        super.onNext(response);
                        recentProductsStore.clear();
                        products = null;
                        showEmptyState();
                    }
                });
        subscriptions.add(subscription);
    }
}
