/*
 * A FrameLayout that inflates a master-product layout into itself and fills the image, brand,
 * title, prices and rating from a Product. Child views are looked up once in the constructor,
 * after inflation. setProduct stores the product and rebinds everything; a null product is ignored
 * and the previous content stays. The only constructor takes Context and AttributeSet, the form
 * used when inflating from XML.
 */
package com.obvador.app.platform.view.product.thumbnail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Prices;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.view.common.BrandTextView;
import com.obvador.app.platform.view.common.ProgressImageView;
import com.obvador.app.platform.view.prices.NormalPriceTextView;
import com.obvador.app.platform.view.prices.SpecialPriceTextView;

public class MasterProductView extends FrameLayout {

    // View
    private ProgressImageView image;
    private BrandTextView brand;
    private TextView title;
    private NormalPriceTextView normalPrice;

    private View rootView;

    private SpecialPriceTextView specialPrice;
    private RatingBar rating;

    // Data
    private Context context;

    // Variable
    private Product product;

    public MasterProductView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        // With attachToRoot true, inflate returns this view itself, so rootView and
        // getInflatedView refer to this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_product_list_master_product, this, true);
    }

    private void bindViews() {
        // These lookups depend on inflateLayout having run first, since the children exist only
        // after inflation.
        image = (ProgressImageView) rootView.findViewById(R.id.master_product_view_progress_image_view);
        brand = (BrandTextView) rootView.findViewById(R.id.master_product_view_body_brand_text_view);
        title = (TextView) rootView.findViewById(R.id.master_product_view_body_title_text_view);
        normalPrice = (NormalPriceTextView) rootView.findViewById(R.id.master_product_normal_price_text_view);
        specialPrice = (SpecialPriceTextView) rootView.findViewById(R.id.master_product_special_price_text_view);
        rating = (RatingBar) rootView.findViewById(R.id.master_product_view_body_rating_bar);
    }

    public void setProduct(Product product) {
        if (product == null) {
            return;
        }

        this.product = product;
        bindProduct();
    }

    private void bindProduct() {
        image.setImage(product.thumbnailUrl);
        brand.setupBrand(product.brand);
        title.setText(product.title);
        // Prices
        bindPrices();
        bindRating();
    }

    private void bindPrices() {
        // Both price views receive the same Prices built from the current product.
        Prices prices = new Prices(product);

        normalPrice.setPrice(prices);
        specialPrice.setPrice(prices);
    }

    private void bindRating() {
        // The tint is applied on every bind, using the accent colour on the rating's progress
        // drawable.
        DrawableCompat.setTint(rating.getProgressDrawable(), ContextCompat.getColor(context, R.color.colorAccent));
        // The product's rating value is passed straight to the RatingBar.
        rating.setRating(product.rating);
    }

    public View getInflatedView() {
        return rootView;
    }
}
