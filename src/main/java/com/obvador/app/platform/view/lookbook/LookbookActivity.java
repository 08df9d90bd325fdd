/*
 * Pages through the images of one lookbook and reacts to taps forwarded from each image page.
 * onCreate reads the lookbook id and title from the intent, binds the views, starts the image
 * request and logs an open event. When the images arrive they feed a pager adapter and a circle
 * indicator. A shop-it tap loads that image's products behind a progress dialog and opens a
 * product list, while a hotspot tap opens the product detail screen directly. Each request's
 * subscription is added to the inherited subscriptions collection.
 */
package com.obvador.app.platform.view.lookbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.FilteredResult;
import com.obvador.app.platform.model.LookbookImage;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.LookBookApi;
import com.obvador.app.platform.util.DensityUtils;
import com.obvador.app.platform.util.DialogUtils;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.modularPDP.ModularPDPActivity;
import com.obvador.app.platform.view.product.plp.ProductListActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.List;

/**
 * Lookbook Activity
 */
public class LookbookActivity extends BaseActivity implements LookbookImageFragment.LookbookImageListener {

    private static final String TAG = LookbookActivity.class.getSimpleName();

    /**
     * Read from the extras in onCreate; getInt falls back to 0 if the id extra is absent.
     */
    private int lookbookId;
    private String lookbookTitle;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;

    /**
     * These keys must match those read in onCreate.
     */
    public static Intent createIntent(Context context, int lookbookId, String lookbookTitle) {
        Intent i = new Intent(context, LookbookActivity.class);
        i.putExtra("lookbookId", lookbookId);
        i.putExtra("lookbookTitle", lookbookTitle);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lookbook);
        Bundle extras = getIntent().getExtras();

        lookbookId = extras.getInt("lookbookId");
        lookbookTitle = extras.getString("lookbookTitle");

        // Views are bound before fetchImages, which touches the progress bar and the pager right
        // away.
        bindViews();
        fetchImages();
        sendOpenAnalytics();
    }

    /**
     * Binds objects to views
     */
    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.activity_lookbook_progress);
        viewPager = (ViewPager) findViewById(R.id.activity_lookbook_viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.activity_lookbook_viewpager_indicator);
    }

    /**
     * Fetch lookbook images
     */
    private void fetchImages() {
        progressBar.setVisibility(View.VISIBLE);
        // The pager is made visible again only in showImages, which runs only when a list arrives.
        viewPager.setVisibility(View.GONE);

        // doAfterTerminate runs HideProgressAction after either onCompleted or onError, so the
        // progress bar is hidden on both paths; errors go to ErrorSubscriber's own handling.
        Subscription subscr = LookBookApi.LookBookApiHelper.fetchLookbookImages(lookbookId)
                .doAfterTerminate(HideProgressAction.of(this))
                .subscribe(new ErrorSubscriber<List<LookbookImage>>(this) {
                    @Override
                    public void onNext(List<LookbookImage> images) {
                        super.onNext(images);
                        showImages(images);
                    }
                });

        subscriptions.add(subscr);
    }

    /**
     * This has package visibility so HideProgressAction can call it.
     */
    void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showImages(List<LookbookImage> images) {
        viewPager.setVisibility(View.VISIBLE);
        // A new adapter is built for each result; it keeps the list and creates one fragment per
        // image as pages are needed.
        LookbookPagerAdapter adapter = new LookbookPagerAdapter(this.getSupportFragmentManager(), images);
        viewPager.setAdapter(adapter);

        // Attached after setAdapter, because CirclePageIndicator requires the pager to have an
        // adapter when it is attached.
        indicator.setViewPager(viewPager);
        indicator.setFillColor(ContextCompat.getColor(LookbookActivity.this, R.color.colorAccent));
        indicator.setPageColor(ContextCompat.getColor(LookbookActivity.this, R.color.grey_200));
        indicator.setStrokeWidth(0);
        // A radius of 3 dp is converted to pixels for this screen's density; stroke width 0 leaves
        // the dots without an outline.
        indicator.setRadius(DensityUtils.dpToPixels(3, this));
    }

    /**
     * Send analytics for the lookbook being opened
     */
    private void sendOpenAnalytics() {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Lookbook Open";
        event.action = "Title";
        event.label = lookbookTitle;
        event.send();
    }

    /**
     * Callback from LookbookImageFragment's shop-it button; imageId is that image's pictureId.
     */
    @Override
    public void onShopItClick(int imageId) {
        sendShopItAnalytics();
        Log.d(TAG, "Open lookbook products for " + String.valueOf(imageId));

        loadLookbookProducts(imageId);
    }

    /**
     * Send analytics for the shop it action
     */
    private void sendShopItAnalytics() {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Lookbook ShopIt";
        event.action = "Shop it button clicked page:";
        // The label is the zero-based index of the page shown when the button was tapped, for
        // example "0" on the first image.
        event.label = String.valueOf(viewPager.getCurrentItem());
        event.extraParams = new HashMap<>();
        event.extraParams.put("Title", lookbookTitle);
        event.send();
    }

    private void loadLookbookProducts(int imageId) {
        // The dialog is created before subscribing so that DismissDialogAction can hold it and
        // close it after success or failure.
        ProgressDialog dialog = DialogUtils.showProgressDialog(this, getString(R.string.message_loading));

        Subscription subscr = LookBookApi.LookBookApiHelper.fetchLookbookImageProducts(imageId)
                .doAfterTerminate(DismissDialogAction.of(dialog))
                .subscribe(new ErrorSubscriber<List<Product>>(this) {
                    @Override
                    public void onNext(List<Product> products) {
                        super.onNext(products);
                        showProducts(products);
                    }
                });

        subscriptions.add(subscr);
    }

    /**
     * Copies the received products into a new FilteredResult and passes it, with the lookbook
     * title, to the product list screen.
     */
    private void showProducts(List<Product> products) {
        FilteredResult result = new FilteredResult();
        result.products.addAll(products);
        Log.i(TAG, "Received lookbook image products: " + String.valueOf(result.products.size()));
        // Open product list
        startActivity(ProductListActivity.createFilteredIntent(this, 3, lookbookTitle, result));
    }

    /**
     * Builds a Product carrying only the id and external id taken from the hotspot, which is all
     * this screen has for opening the product detail screen.
     */
    @Override
    public void onHotspotClick(int productId, String externalId) {
        sendHotspotAnalytics(productId);

        Product product = new Product();
        product.id = productId;
        product.externalID = externalId;

        startActivity(ModularPDPActivity.createIntent(this, product));
    }

    /**
     * Send analytics for events when hotspot clicked
     *
     * @param productId Product id extracted in hotspot
     */
    private void sendHotspotAnalytics(int productId) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Lookbook Hotspot";
        event.action = "Hotspot clicked page";
        // The index of the page visible at the tap, as a string.
        event.label = String.valueOf(viewPager.getCurrentItem());
        event.extraParams = new HashMap<>();
        event.extraParams.put("Product ID", String.valueOf(productId));
        event.send();
    }
}
