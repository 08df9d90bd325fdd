/*
 * Builds one product thumbnail view from a layout and fills it from a Product. The constructor
 * inflates the item without attaching it and caches its child views, so the caller must place
 * getView() into a parent itself. Each non-null product passed to setProduct resets the tap
 * handler, the image size and URL, both prices and the title, with sizes and line counts taken
 * from AppCloudSettings.
 */
package com.obvador.app.platform.view.product.thumbnail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.Prices;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.util.DensityUtils;
import com.obvador.app.platform.view.common.ProgressImageView;
import com.obvador.app.platform.view.modularPDP.ModularPDPActivity;
import com.obvador.app.platform.view.prices.NormalPriceTextView;
import com.obvador.app.platform.view.prices.SpecialPriceTextView;

public class RecentProductView {

    private Context context;
    private Product product;

    private View itemView;
    private View rootView;
    private ProgressImageView productImageView;
    private TextView titleView;
    protected NormalPriceTextView normalPriceView;
    protected SpecialPriceTextView specialPriceView;


    public RecentProductView(Context context, ViewGroup root) {
        this.context = context;
        // Inflation must come first, since bindViews looks up every child inside itemView.
        inflateView(root);
        bindViews();
    }

    private void inflateView(ViewGroup root) {
        // Passing root with attachToRoot false lets the inflater build layout params for root's
        // type without adding the view to it.
        itemView = LayoutInflater.from(context)
                .inflate(R.layout.recent_products_item_view, root, false);

    }

    private void bindViews() {
        rootView = itemView.findViewById(R.id.recent_products_item_view_root_view);
        productImageView = (ProgressImageView) itemView
                .findViewById(R.id.recent_products_item_view_product_image_view);
        titleView = (TextView) itemView
                .findViewById(R.id.recent_products_item_view_title_text_view);
        normalPriceView = (NormalPriceTextView) itemView
                .findViewById(R.id.recent_products_item_view_normal_price_text_view);
        specialPriceView = (SpecialPriceTextView) itemView
                .findViewById(R.id.recent_products_item_view_special_price_text_view);
    }

    public View getView() {
        return itemView;
    }

    public void setProduct(Product product) {
        // A null product is ignored, leaving the previous product and its content in place.
        if (product != null) {
            this.product = product;
            updateContent();
        }
    }

    private void updateContent() {
        setupClickListener();
        setupImage();
        setPrice(new Prices(product));
        setupTitle();
    }

    private void setupClickListener() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the product field at tap time, so the listener opens whichever product was
                // set last.
                Intent intent = ModularPDPActivity.createIntent(context, product);
                context.startActivity(intent);
            }
        });
    }


    private void setupImage() {
        float productsPerScreen = AppCloudSettings
                .getFloat(R.string.productsPerScreenOnProductsCarousel);
        float imageRatio = AppCloudSettings.getFloat(R.string.productsCarouselImageRatio);
        // Example: with a screen 1080 px wide, a setting of 2.5 and 4 dp equal to 12 px, the width
        // is 1080 / 2.5 - 12 = 420 px; a ratio of 0.75 then gives a height of 420 / 0.75 = 560 px.
        int imageSize = computeImageWidth(productsPerScreen);
        int imageHeight = (int) (imageSize / imageRatio);
        // Height is passed before width.
        productImageView.setImageSizeInPixels(imageHeight, imageSize);
        productImageView.setImage(product.thumbnailUrl);
    }

    private int computeImageWidth(final float productsPerScreen) {
        // Splits the screen width evenly and subtracts 4 dp; the cast drops the fraction after the
        // subtraction.
        return (int) (DensityUtils.getScreenWidth(context) / productsPerScreen
                - DensityUtils.dpToPixels(4F, context));
    }

    protected void setPrice(Prices prices) {
        normalPriceView.setPrice(prices);
        specialPriceView.setPrice(prices);
    }


    private void setupTitle() {
        titleView.setText(product.title);
        // The float setting is truncated, so 2.9 gives 2; equal min and max lines keep every title
        // the same height.
        int numberOfLines = (int) AppCloudSettings
                .getFloat(R.string.productsCarouselTitleNumberOfLines);
        titleView.setMinLines(numberOfLines);
        titleView.setMaxLines(numberOfLines);
    }
}
