/*
 * Shows a product detail screen for the product id and external id carried in its intent, rendered
 * as a list of content blocks. onCreate shows a full-screen loading layout and starts loadProduct.
 * When the product arrives, a remote setting decides whether recently viewed products are fetched
 * first or the product is shown at once. showProduct builds blocks through the app's view
 * provider, creating the recycler view on first display and replacing its blocks afterwards.
 * hideLoading uses the same test to choose between the initial progress bar and a progress dialog.
 * Choosing a colour through accept, or a pending reload on resume, fetches a product again behind
 * a progress dialog.
 */
package com.obvador.app.platform.view.modularPDP;

import com.obvador.app.platform.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import rx.Subscription;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.data.repository.RecentProductRepository;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.model.ProductColor;
import com.obvador.app.platform.model.RecentProductsPostBody;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.ModularProductApi;
import com.obvador.app.platform.networkv2.api.RecentProductsApi;
import com.obvador.app.platform.util.DialogUtils;
import com.obvador.app.platform.util.ReloadState;
import com.obvador.app.platform.view.base.RealmActivity;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockRecyclerHolder;
import com.obvador.app.platform.view.contentBlocks.adapter.ValueConsumer;

import java.util.HashMap;
import java.util.List;

public class ModularPDPActivity extends RealmActivity implements ValueConsumer {

    /**
     * Intent extra keys shared by createIntent and the two getters below.
     */
    private static final String keyProductId = "keyProductId";
    private static final String keyExternalProductID = "keyExternalProductID";
    private Product product;
    private ContentBlockRecyclerHolder contentBlocksView;
    private ProgressDialog progressDialog;
    private ProgressBar loadingProgressBar;
    private ReloadState reloadState;
    private RecentProductRepository recentProductsStore;
    /**
     * Null until a recent-products request succeeds; when the carousel setting is off it stays
     * null and the builder adds no recent-products block.
     */
    private List<Product> recentProducts;

    /**
     * Only the ids travel in the intent; the full product is fetched again in onCreate.
     */
    public static Intent createIntent(final Context context, final Product product) {
        final Intent intent = new Intent(context, ModularPDPActivity.class);
        intent.putExtra(keyProductId, product.id);
        intent.putExtra(keyExternalProductID, product.externalID);

        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.recentProductsStore = new RecentProductRepository(this.realm);

        this.reloadState = new ReloadState();

        // Starts with an empty message, which showProduct later replaces with the product's brand.
        this.showMessage("");

        this.showLoadingView();

        this.loadProduct(this.getProductId(), this.getExternalProductId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request that would dismiss the dialog is cancelled with the activity.
        DialogUtils.dismissDialog(this.progressDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Before the first render contentBlocksView is null, so the resume that follows onCreate
        // refreshes nothing while the first load is still running.
        if (this.contentBlocksView != null) {
            this.contentBlocksView.adapter.notifyDataSetChanged();

            reloadRecentIfNeeded();

            this.reloadIfPending();
        }
    }

    private void reloadRecentIfNeeded() {
        // If recent products were rendered but the local store has since emptied, the list is
        // dropped and the page is rendered again without the recent-products block.
        if (recentProducts != null && recentProductsStore.isEmpty()) {
            recentProducts = null;
            this.showProduct();
        }
    }

    private void reloadIfPending() {
        // Resetting before reloading makes one pending request cause exactly one reload.
        if (this.reloadState.isPending()) {
            this.reloadState.reset();
            this.showLoadingDialog();
            this.loadProduct(this.getProductId(), this.getExternalProductId());
        }
    }

    private void showLoadingView() {
        this.setContentView(R.layout.content_loading);

        this.loadingProgressBar = (ProgressBar) this.findViewById(R.id.content_loading_progress_bar);
    }

    private int getProductId() {
        // getExtras() relies on the intent having been built by createIntent.
        return this.getIntent().getExtras().getInt(keyProductId);
    }

    private String getExternalProductId() {
        return this.getIntent().getExtras().getString(keyExternalProductID);
    }

    @Override
    public void accept(final Object value) {
        this.showLoadingDialog();

        final ProductColor selectedColor = (ProductColor) value;

        this.loadProduct(selectedColor.productID, selectedColor.externalID);
    }

    private void showLoadingDialog() {
        // Kept in a field so hideLoading and onDestroy can dismiss it.
        this.progressDialog = DialogUtils.showProgressDialog(this, this.getString(R.string.message_loading));
    }

    private void loadProduct(final int productId, final String externalID) {

        final Subscription subscription = ModularProductApi.ModularProductApiHelper.fetchProductDetails(productId, externalID).subscribe(new ErrorSubscriber<Product>(this) {

            @Override
            public void onNext(final Product product) {
                this.onProductLoaded(product);
            }

            @Override
            public void onError(final Throwable e) {
                // Both branches of hideLoading are reached here, so a failed first load hides the
                // progress bar and a failed reload dismisses the dialog.
                super.onError(e);
                ModularPDPActivity.this.hideLoading();
            }

            public void onProductLoaded(final Product loadedProduct) {

                super.onNext(loadedProduct);

                ModularPDPActivity.this.product = loadedProduct;

                // With the carousel enabled, the loading indicator stays up until the
                // recent-products request terminates, so both results appear in one render.
                final boolean loadProductsEnabled = AppCloudSettings.getBoolean(R.string.isProductsCarouselOnPdpEnabled);
                if (loadProductsEnabled) {
                    ModularPDPActivity.this.loadRecentProducts();
                } else {
                    ModularPDPActivity.this.hideLoading();
                    ModularPDPActivity.this.showProduct();
                }

            }
        });

        this.subscriptions.add(subscription);
    }

    private void loadRecentProducts() {
        final RecentProductsPostBody postBody = this.recentProductsStore.buildPostBody();

        // The local store's body is sent with the current product's id.
        final Subscription subscription = RecentProductsApi.RecentProductsApiHelper
                .updateRecentProductsWithExclusion(this.product.id, postBody)
                .doAfterTerminate(() -> hideLoading())
                .subscribe(new ErrorSubscriber<List<Product>>(this) {

                    @Override
                    public void onNext(final List<Product> products) {
                        this.onRecentProductsLoaded(products);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        super.onError(e);
                        // The product is still shown when the recent products fail to load
                        ModularPDPActivity.this.showProduct();
                    }

                    public void onRecentProductsLoaded(final List<Product> products) {

                        super.onNext(products);
                        ModularPDPActivity.this.recentProducts = products;
                        // The current product is recorded as viewed only after this request
                        // succeeds.
                        ModularPDPActivity.this.recentProductsStore.recordView(ModularPDPActivity.this.product);
                        ModularPDPActivity.this.showProduct();
                    }

                });

        this.subscriptions.add(subscription);
    }

    private void showProduct() {
        this.showMessage(this.product.brand);
        this.renderProduct(this.product);
        this.trackProductView(this.product);
    }

    /**
     * Once content blocks exist, loading is shown by the progress dialog used for reloads. Before
     * that, it is the progress bar in the loading layout.
     */
    final void hideLoading() {
        if (this.isContentBlocksShown()) {
            DialogUtils.dismissDialog(this.progressDialog);
        } else {
            this.hideProgressBar();
        }
    }

    private void hideProgressBar() {
        if (this.loadingProgressBar != null) {
            this.loadingProgressBar.setVisibility(View.GONE);
        }
    }

    private void renderProduct(final Product product) {
        final List<ContentBlock> blocks = this.buildContentBlocks(product);

        // The first render replaces the loading layout with a new recycler view; later renders
        // keep that view and swap in the new blocks.
        if (this.isContentBlocksShown()) {
            this.updateContentBlocks(blocks);
        } else {
            this.createContentBlocksView(blocks);
        }

    }

    private void updateContentBlocks(final List<ContentBlock> blocks) {
        this.contentBlocksView.setBlocks(blocks);
    }

    private void createContentBlocksView(final List<ContentBlock> blocks) {
        this.contentBlocksView = new ContentBlockRecyclerHolder(this);
        this.setContentView(this.contentBlocksView.createRecyclerView(blocks, null));
    }

    private List<ContentBlock> buildContentBlocks(final Product product) {
        // recentProducts may be null here, and the builder then skips the recent-products block.
        return BaseApplication.getViewProvider().createProductContentBuilder(this, product, this.recentProducts).buildBlocks();
    }

    private boolean isContentBlocksShown() {
        return this.contentBlocksView != null;
    }

    private void trackProductView(final Product extraData) {

        // Sent on every showProduct call, including re-renders after a colour change or a resume.
        final AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Product Detail Load";
        event.action = "Product Name";
        event.label = extraData.title;
        event.extraData = extraData;
        event.extraParams = new HashMap<>();
        event.extraParams.put("Screen Name", this.getAppName());
        event.send();
    }
}
