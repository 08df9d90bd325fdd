/*
 * Builds the top block of a product page. The constructor inflates the layout and binds its views.
 * bind takes the Product from the block's extraData and fills in a swipeable image gallery with a
 * line indicator, the share or video icon, the favourite toggle, the add-to-bag button, a
 * brand-prefixed title and the normal and special prices. Tapping a gallery image opens a
 * full-screen viewer at the current page. The context must be a BaseActivity, whose support
 * fragment manager backs the gallery adapter.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Prices;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;
import com.obvador.app.platform.view.contentBlocks.component.ListenedPictureAdapter;
import com.obvador.app.platform.view.contentBlocks.component.ProductImageFragment;
import com.obvador.app.platform.view.modularPDP.AddToBagButton;
import com.obvador.app.platform.view.modularPDP.ShareImageView;
import com.obvador.app.platform.view.modularPDP.VideoIconImageView;
import com.obvador.app.platform.view.prices.NormalPriceTextView;
import com.obvador.app.platform.view.prices.SpecialPriceTextView;
import com.obvador.app.platform.view.product.ProductImageFullScreenActivity;
import com.obvador.app.platform.view.product.thumbnail.FavouriteImageView;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.Collections;

public class ProductInfoContentBlock extends ContentBlockView {
    private ViewPager viewPager;
    private LinePageIndicator pageIndicator;
    private FavouriteImageView favouriteImageView;
    private AddToBagButton addToBagButton;
    private TextView titleView;
    private NormalPriceTextView normalPriceView;
    private SpecialPriceTextView specialPriceView;

    private ShareImageView shareImageView;
    private VideoIconImageView videoIconImageView;

    /**
     * Protected so subclasses can read the product set by the latest bind.
     */
    protected Product product;

    public ProductInfoContentBlock(final Context context, final ViewGroup viewGroup) {
        super(context);
        inflateLayout(context, viewGroup);
        bindViews();
    }

    /*******************
     * Setup
     **********************/

    private void inflateLayout(final Context context, final ViewGroup viewGroup) {
        inflateView(context, R.layout.content_block_base_product_info_pdp, viewGroup);
    }

    private void bindViews() {
        viewPager = (ViewPager) view.findViewById(R.id.content_block_product_info_image_view_pager);
        pageIndicator = (LinePageIndicator) view.findViewById(R.id.content_block_product_info_page_indicator);
        favouriteImageView = (FavouriteImageView) view.findViewById(R.id.content_block_product_info_favorite_image_view);
        addToBagButton = (AddToBagButton) view.findViewById(R.id.content_block_product_info_add_to_bag_button);
        titleView = (TextView) view.findViewById(R.id.content_block_product_info_title_text_view);
        normalPriceView = (NormalPriceTextView) view.findViewById(R.id.content_block_product_info_normal_price_text_view);
        specialPriceView = (SpecialPriceTextView) view.findViewById(R.id.content_block_product_info_special_price_text_view);
        shareImageView = (ShareImageView) view.findViewById(R.id.content_block_product_info_share_image_view);
        videoIconImageView = (VideoIconImageView) view.findViewById(R.id.content_block_product_info_video_image_view);
    }

    /*******************
     * Main
     **********************/

    @Override
    public void bind(final ContentBlock block) {
        super.bind(block);
        // extraData must hold a Product or the cast throws.
        product = (Product) block.extraData;
        setupContent();
    }

    /*******************
     * Bind
     **********************/

    private void setupContent() {
        // The gallery is set up first. It replaces a null picture list with an empty one, so later
        // steps see a non-null list.
        setupImageGallery();
        setupMedia();
        favouriteImageView.setProduct(product);
        addToBagButton.bind(context, product);
        setupTitle();
        setupPrices();
    }

    private void setupMedia() {
        // A remote boolean setting chooses between the video icon, with the share icon hidden, and
        // the share icon bound to the product.
        if(AppCloudSettings.getBoolean(R.string.isVideoButtonEnabledOnPdp)) {
            shareImageView.setVisibility(View.GONE);
            videoIconImageView.setupView(product.videoUrl);
        } else {
            shareImageView.setProduct(product);
        }
    }

    private void setupImageGallery() {
        if (product.productPictures == null) {
            // The empty list is written back into the product, so the full-screen listener and any
            // later reader share it.
            product.productPictures = Collections.emptyList();
        }

        // A new adapter is created on every bind, and its fragments are managed by the activity's
        // support fragment manager.
        final ListenedPictureAdapter adapter = new ListenedPictureAdapter(((BaseActivity) context).getSupportFragmentManager(), product.productPictures,
                createFullScreenClickListener());
        viewPager.setAdapter(adapter);
        // The indicator is linked only after the pager has its adapter, because it reads the page
        // count from that adapter.
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setSelectedColor(ContextCompat.getColor(context, R.color.colorAccent));
        pageIndicator.setUnselectedColor(ContextCompat.getColor(context, R.color.grey_400));
        // Every bind resets the indicator to the first page.
        pageIndicator.setCurrentItem(0);
    }

    private ProductImageFragment.ImageClickListener createFullScreenClickListener() {
        return new ProductImageFragment.ImageClickListener() {
            @Override
            public void onClick() {
                final int currentPageIndex = viewPager.getCurrentItem();
                // The current pager index is passed so the full-screen viewer opens on the image
                // being shown.
                Intent intent = ProductImageFullScreenActivity.createIntent(context, product.title, currentPageIndex, (ArrayList) product.productPictures);
                context.startActivity(intent);
            }
        };
    }

    private void setupPrices() {
        // Both price views receive a single Prices object built from the product.
        final Prices prices = new Prices(product);
        normalPriceView.setPrice(prices);
        specialPriceView.setPrice(prices);
    }

    private void setupTitle() {
        // The brand and a space are prefixed only when the brand is non-empty. For example, brand
        // "North" and title "Coat" give "North Coat", and no brand gives "Coat".
        final String normalizedTitle = (!TextUtils.isEmpty(product.brand) ? product.brand + " " : "") + product.title;
        titleView.setText(normalizedTitle);
    }
}
