/*
 * Builds and fills one product card, without itself being a View: it inflates the card layout
 * unattached and exposes its root through getView. bindProduct stores the product, and optionally
 * a colour-swatch listener, then updateViews refreshes the image, title, prices, more-colours hint
 * and favourite icon. It also sets the click that opens a product list or the detail screen, the
 * promotion bar with its animated expand and collapse, and the swatches. The favourite,
 * more-colours, promotion and swatch views are null-checked, so a layout may leave them out. The
 * promotion's expanded state is stored on the Product, so it follows the product across recycled
 * views.
 */
package com.obvador.app.platform.view.product.thumbnail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.Prices;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.view.common.ProgressImageViewAspectRatio;
import com.obvador.app.platform.view.modularPDP.ModularPDPActivity;
import com.obvador.app.platform.view.prices.NormalPriceTextView;
import com.obvador.app.platform.view.prices.SpecialPriceTextView;
import com.obvador.app.platform.view.product.colorSwatch.ColorSwatchImageView;
import com.obvador.app.platform.view.product.colorSwatch.ColorSwatchesFixed;
import com.obvador.app.platform.view.product.plp.ProductListActivity;

import java.util.ArrayList;

public class ProductThumbnail {
    private TextView title;
    private ProgressImageViewAspectRatio image;

    private FavouriteImageView favourite;

    private Product product;
    private NormalPriceTextView normalPrice;
    private SpecialPriceTextView specialPrice;
    private View promotionContainer;
    private TextView promotionText;
    private ImageView promotionPlusIcon;
    private ImageView promotionMinusIcon;
    private ColorSwatchesFixed colorSwatches;
    private View moreColorsLayout;
    private ImageView moreColorsIcon;
    private ColorSwatchImageView.OnColorSelectedListener colorSwatchListener;

    private View view;
    private Context context;

    public ProductThumbnail(Context context, ViewGroup parent) {
        this.context = context;
        inflateView(parent);
        bindViews();
    }

    private void inflateView(ViewGroup parent) {
        // attachToRoot is false, so parent supplies only layout params and RecyclerView attaches
        // the view later.
        view = LayoutInflater.from(context).inflate(R.layout.base_product_thumbnail_view, parent, false);
    }

    private void bindViews() {
        image = (ProgressImageViewAspectRatio) view.findViewById(R.id.base_product_thumbnail_view_image_picture_image_view);
        favourite = (FavouriteImageView) view.findViewById(R.id.base_product_thumbnail_view_image_favorite_image_view);
        title = (TextView) view.findViewById(R.id.base_product_thumbnail_view_body_title_text_view);
        normalPrice = (NormalPriceTextView) view.findViewById(R.id.base_product_thumbnail_view_normal_price_text_view);
        specialPrice = (SpecialPriceTextView) view.findViewById(R.id.base_product_thumbnail_view_special_price_text_view);
        promotionContainer = view.findViewById(R.id.promotion_bar_promotion_container);
        promotionText = (TextView) view.findViewById(R.id.promotion_bar_promotion_text_view);
        promotionPlusIcon = (ImageView) view.findViewById(R.id.promotion_bar_promotion_plus_image_view);
        promotionMinusIcon = (ImageView) view.findViewById(R.id.promotion_bar_promotion_minus_image_view);
        colorSwatches = (ColorSwatchesFixed)view.findViewById(R.id.base_product_thumbnail_view_body_color_swatches);
        moreColorsLayout = view.findViewById(R.id.base_product_thumbnail_view_body_more_colors_layout);
        moreColorsIcon = (ImageView) view.findViewById(R.id.base_product_thumbnail_view_body_more_colors_image_view);
    }

    public void bindProduct(Product product) {
        // A null product is ignored, and the card keeps showing the previous one.
        if (product != null) {
            this.product = product;
            updateViews();
        }
    }

    /**
     * Only this overload replaces the swatch listener; the one-argument overload keeps any
     * listener set earlier.
     */
    public void bindProduct(Product product, ColorSwatchImageView.OnColorSelectedListener colorSwatchListener) {
        if (product != null) {
            this.product = product;
            this.colorSwatchListener = colorSwatchListener;
            updateViews();
        }
    }

    private void updateViews() {
        // Set product image
        image.setImage(product.thumbnailUrl);
        // Set title
        updateTitle();
        // Set prices
        updatePrices();
        // Runs before updateColorSwatches, which hides the more-colours views when swatches are
        // enabled, so the swatch setting wins.
        updateMoreColors();
        // Set wish list
        updateFavourite();
        setupClickListener();
        updatePromotion();
        updateColorSwatches();
    }

    private void updateTitle() {
        // For brand "Acme" and title "Shoe" the text is "Acme Shoe"; a null or empty brand gives
        // just "Shoe".
        String productBrand = TextUtils.isEmpty(product.brand) ? "" : product.brand + " ";
        String productTitle = productBrand + product.title;
        // The line count is read from the app config on every bind.
        title.setLines(BaseApplication.getAppConfig().getPlpTitleLines());
        title.setText(productTitle);
    }

    private void updatePrices() {
        Prices prices = new Prices(this.product);
        normalPrice.setPrice(prices);
        specialPrice.setPrice(prices);
    }

    private void updateFavourite() {
        if (favourite != null) {
            favourite.setProduct(product);
        }
    }

    private void updateMoreColors() {
        if (moreColorsLayout != null) {
            if (product.hasMoreColors) {
                moreColorsLayout.setVisibility(View.VISIBLE);
                // The icon is made visible again here because a recycled card may have had it set
                // to GONE by updateColorSwatches.
                moreColorsIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the layout's space, unlike GONE.
                moreColorsLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setupClickListener() {
        view.setOnClickListener(v -> {
            // Group products open a product list; all other products open the detail screen.
            if (product.isGroupProduct()) {
                Intent intent = ProductListActivity.createProductIntent(context, 4, product);
                context.startActivity(intent);
            } else {
                //clean existing images on product
                product.productPictures = new ArrayList<>();
                Intent intent = ModularPDPActivity.createIntent(context, product);
                context.startActivity(intent);
            }
        });
    }

    private void updatePromotion() {
        if (promotionContainer == null) {
            return;
        }

        // A null or empty promotion hides the bar with GONE, so it takes no space.
        if (TextUtils.isEmpty(product.promotion)) {
            promotionContainer.setVisibility(View.GONE);
        } else {
            promotionContainer.setVisibility(View.VISIBLE);
            promotionText.setText(product.promotion);

            updatePromotionToggle();
        }
    }

    private void updatePromotionToggle() {
        if (product.isBadge) {
            promotionMinusIcon.setVisibility(View.INVISIBLE);
            promotionPlusIcon.setVisibility(View.INVISIBLE);
            promotionText.setLines(1);
            // Clearing the listener matters because a recycled card may still hold one from an
            // earlier non-badge product.
            promotionContainer.setOnClickListener(null); // Disable click
        } else {
            // On bind, the saved state is applied instantly, without animation.
            applyPromotionState();

            promotionContainer.setOnClickListener(v -> {
                // The toggle is stored on the Product, so the state survives when the row is
                // recycled and rebound.
                product.promotionIsExpanded = !product.promotionIsExpanded;
                // setLines here only requests layout, so the getMeasuredHeight read in
                // animatePromotionLines still returns the old height as the start value.
                applyPromotionState();

                if (product.promotionIsExpanded) {
                    // Four lines when expanded and one when collapsed, matching expandPromotion
                    // and collapsePromotion.
                    animatePromotionLines(4);
                } else {
                    animatePromotionLines(1);
                }
            });
        }
    }

    private void applyPromotionState() {
        if (product.promotionIsExpanded) {
            expandPromotion();
        } else {
            collapsePromotion();
        }
    }

    private void expandPromotion() {
        promotionText.setLines(4);
        promotionContainer.setAlpha(0.8f);
        promotionMinusIcon.setVisibility(View.VISIBLE);
        promotionPlusIcon.setVisibility(View.INVISIBLE);
    }

    private void collapsePromotion() {
        promotionText.setLines(1);
        promotionContainer.setAlpha(1);
        promotionMinusIcon.setVisibility(View.INVISIBLE);
        promotionPlusIcon.setVisibility(View.VISIBLE);
    }

    private void animatePromotionLines(final int lines) {
        final int startHeight = promotionText.getMeasuredHeight();

        // Set new lines and measure again
        promotionText.setLines(lines);
        // Re-measures at the current width with unbounded height to get the target height right
        // away, without waiting for a layout pass.
        promotionText.measure(
                View.MeasureSpec.makeMeasureSpec(promotionText.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        final int endHeight = promotionText.getMeasuredHeight();

        // Only animate when the height actually changes
        if (startHeight != endHeight) {
            ValueAnimator anim = ValueAnimator.ofInt(startHeight, endHeight);
            // setHeight pins a pixel height on each frame; onAnimationEnd calls setLines again so
            // the height follows the line count once more.
            anim.addUpdateListener(valueAnimator -> promotionText.setHeight((int) valueAnimator.getAnimatedValue()));
            anim.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {}
                @Override public void onAnimationEnd(Animator animation) {
                    promotionText.setLines(lines);
                }
                @Override public void onAnimationCancel(Animator animation) {}
                @Override public void onAnimationRepeat(Animator animation) {}
            });
            anim.setInterpolator(new FastOutSlowInInterpolator());
            // The change runs over 300 ms with fast-out-slow-in easing.
            anim.setDuration(300);
            anim.start();
        }
    }

    public View getView() {
        return view;
    }

    private void updateColorSwatches() {
        if (colorSwatches != null) {
            // A remote flag decides whether swatches are shown at all.
            if(!AppCloudSettings.getBoolean(R.string.isPlpColorSwatchesEnabled)) {
                colorSwatches.setVisibility(View.GONE);
            }
            else {
                colorSwatches.setVisibility(View.VISIBLE);
                // With swatches on, both more-colours views are hidden and the layout is passed to
                // setColors, along with a listener that stays null if only the one-argument
                // bindProduct was used.
                moreColorsIcon.setVisibility(View.GONE);
                moreColorsLayout.setVisibility(View.GONE);
                colorSwatches.setColors(product.productColors, product.id, moreColorsLayout, colorSwatchListener);
            }
        }
    }
}
