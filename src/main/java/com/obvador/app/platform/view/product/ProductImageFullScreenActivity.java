/*
 * Full-screen modal activity that pages through a product's pictures. Callers build the launch
 * intent with createIntent, and onCreate reads its extras back under the same keys. onCreate then
 * finds the views, attaches a PictureAdapter to the pager, wires the close button and sends an
 * analytics event. The pager and its line indicator both start at the index the caller passed.
 */
package com.obvador.app.platform.view.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.ProductPicture;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.contentBlocks.component.PictureAdapter;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * This class show the product images in a full screen mode.
 */
public class ProductImageFullScreenActivity extends BaseActivity {

    private ViewPager viewPager;
    private LinePageIndicator pagerIndicator;
    private String productName;
    private ImageButton closeButton;
    private int currentIndex;
    private List<ProductPicture> imageUrls;

    /**
     * Creates the intent to leverage for starting this activity.
     *
     * @param context      the parent context.
     * @param productName  the product name.
     * @param currentIndex the current images index.
     * @param imageUrls    the images to be shown.
     * @return the intent.
     */
    public static Intent createIntent(Context context, String productName, int currentIndex, ArrayList<ProductPicture> imageUrls) {
        // The keys productName, currentIndex and imageUrls must match the ones read in onCreate.
        // The list goes in as a Serializable, which is why an ArrayList is required rather than
        // any List.
        Intent intent = new Intent(context, ProductImageFullScreenActivity.class);
        intent.putExtra("productName", productName);
        intent.putExtra("currentIndex", currentIndex);
        intent.putExtra("imageUrls", imageUrls);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inherited modal flag is set before super.onCreate, so it already holds when the base
        // class's onCreate runs.
        modal = true;
        super.onCreate(savedInstanceState);
        super.enableFullScreen();
        setContentView(R.layout.activity_product_image_full_screen);

        Bundle extras = getIntent().getExtras();
        this.productName = extras.getString("productName");
        this.currentIndex = extras.getInt("currentIndex");
        // getSerializable returns a plain Serializable, so the cast restores the list type passed
        // to createIntent.
        this.imageUrls = (ArrayList<ProductPicture>) extras.getSerializable("imageUrls");

        // Views must be found first, because setupPager and setupCloseButton use the fields that
        // findViews fills.
        findViews();
        setupPager();
        setupCloseButton();
        trackImageViewLoad();
    }

    private void trackImageViewLoad() {
        // Sent from onCreate, so one event goes out each time the activity is created, including
        // recreation.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.category = "Full screen image view Load";
        analyticsEvent.action = "Product Name";
        analyticsEvent.label = productName;
        analyticsEvent.send();
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.activity_product_image_full_screen_view_pager);
        pagerIndicator = (LinePageIndicator) findViewById(R.id.activity_product_image_full_screen_pager_indicator);
        closeButton = (ImageButton) findViewById(R.id.activity_product_image_full_screen_close_button);
    }

    private void setupPager() {
        PictureAdapter pictureAdapter = new PictureAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(pictureAdapter);
        viewPager.setCurrentItem(currentIndex);
        // The indicator is bound after the adapter is set. It gets the same start index as the
        // pager, so both show the same page when the screen opens.
        pagerIndicator.setViewPager(viewPager);
        pagerIndicator.setSelectedColor(ContextCompat.getColor(this, R.color.colorAccent));
        pagerIndicator.setUnselectedColor(ContextCompat.getColor(this, R.color.grey_400));
        pagerIndicator.setCurrentItem(currentIndex);
    }

    private void setupCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so the button behaves the same as the back
                // key.
                onBackPressed();
            }
        });
    }
}
