package com.obvador.app.platform.view.product.plp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.model.ProductColor;
import com.obvador.app.platform.view.product.colorSwatch.ColorSwatchImageView;
import com.obvador.app.platform.view.product.thumbnail.ProductThumbnail;
import com.obvador.app.platform.view.wishlist.WishListPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that handles displaying product items.
 */
public class ProductListAdapter extends RecyclerView.Adapter {
    private static final String TAG = ProductListAdapter.class.getSimpleName();

    private ProductListDataLoader loader;
    private boolean hasMore;
    private Context context;

    private List<Product> products;

    /**
     * Create an instance of this adapter.
     *
     * @param context context, must implement {@link ProductListDataLoader}
     */
    public ProductListAdapter(Context context) {
        this.context = context;
        this.products = new ArrayList<>();

        // Next pages are requested through the context, so construction fails at once unless the
        // context is a ProductListDataLoader.
        if (context instanceof ProductListDataLoader) {
            this.loader = (ProductListDataLoader) context;
        } else {
            throw new ClassCastException("Context needs to implement IProductListDataLoader interface!");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createProductViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindProductViewHolder((ProductViewHolder) viewHolder, position);
    }

    /**
     * Create an instance of {@link ProductViewHolder}
     *
     * @param viewGroup Container of view.
     * @param viewType  View type.
     * @return ViewHolder instance.
     */
    public ProductViewHolder createProductViewHolder(ViewGroup viewGroup, int viewType) {
        return new ProductViewHolder(new ProductThumbnail(context, viewGroup));
    }

    /**
     * Bind a {@link ProductViewHolder}.
     *
     * @param viewHolder View holder.
     * @param position   Index of item.
     */
    public void bindProductViewHolder(ProductViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Use to update products list in adapter.
     *
     * @param products Products to set new adapter data.
     * @param hasMore Is able to add more items to current set.
     */
    public void setItems(List<Product> products, boolean hasMore) {
        this.hasMore = hasMore;

        // The list is kept by reference, not copied; items the activity appends to it later show
        // after the next refresh.
        this.products = products;

        Log.d(TAG, "setItems: " + products.size());
        notifyDataSetChanged();
    }

    /**
     * View holder for a single product thumbnail.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        private ProductThumbnail thumbnailView;

        private ProductViewHolder(ProductThumbnail thumbnailView) {
            super(thumbnailView.getView());
            this.thumbnailView = thumbnailView;
        }

        /**
         * Bind {@link Product} as viewholder.
         * Requests the next page when the position gets close to the end of the list.
         *
         * @param position Index of product.
         */
        public void bind(final int position) {
            Product product = products.get(position);
            bindProduct(position, product);

            // Example: with a threshold of 4 and 20 products, binding position 16 or later asks
            // for the next page.
            if (position + BaseApplication.getAppConfig().getPlpProductsPreloadThreshold() >= products.size()) {
                if (hasMore) {
                    loader.loadMore();
                }
                // hasMore is cleared after the first request, so scrolling near the end does not
                // request the same page twice; setItems sets it again.
                hasMore = false;
            }
        }

        private void bindProduct(final int position, final Product product) {
            thumbnailView.bindProduct(product, new ColorSwatchImageView.OnColorSelectedListener() {
                @Override
                public void onColorSelected(ProductColor productColor) {
                    applyColorSwatch(productColor, product);
                    // Rebinds only this position so the thumbnail shows the chosen colour's title,
                    // image and favourite state.
                    ProductListAdapter.this.notifyItemChanged(position);
                }
            });
        }

        /**
         * Changes the shared Product in place, so the chosen colour's ID and externalID remain
         * after the item is scrolled away and rebound.
         */
        private void applyColorSwatch(ProductColor productColor, Product product) {
            // The title and thumbnail are replaced only when the colour supplies them; favourite
            // state, ID and externalID are always replaced.
            if (productColor.titleProduct != null) {
                product.title = productColor.titleProduct;
            }
            if (productColor.thumbnailUrl != null) {
                product.thumbnailUrl = productColor.thumbnailUrl;
            }
            product.isFavourite = WishListPreferences.contains(productColor.productID);
            product.id = productColor.productID;
            product.externalID = productColor.externalID;
        }
    }
}
