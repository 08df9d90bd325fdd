/*
 * Adapts the recent products list to a RecyclerView, creating a ProductThumbnail per holder and
 * using its root view as the itemView. Binding passes the product at each position to the
 * thumbnail. The caller's list reference is kept, so the activity's notifyDataSetChanged reflects
 * changes to that list.
 */
package com.obvador.app.platform.view.product.recent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.view.product.thumbnail.ProductThumbnail;

import java.util.List;

public class RecentProductsAdapter extends RecyclerView.Adapter<RecentProductsAdapter.RecentProductViewHolder> {
    private List<Product> products;

    private Context context;

    public RecentProductsAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public RecentProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ProductThumbnail inflates against parent without attaching, so RecyclerView can add the
        // view itself.
        return new RecentProductViewHolder(new ProductThumbnail(context, parent));
    }

    @Override
    public void onBindViewHolder(RecentProductViewHolder holder, int position) {
        // The list must be non-null; the product object itself, not its position, is handed on.
        holder.bindProduct(products.get(position));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    // --------------------------------------------------
    // region // INNER CLASS
    // --------------------------------------------------

    public class RecentProductViewHolder extends RecyclerView.ViewHolder {
        private ProductThumbnail thumbnail;

        private RecentProductViewHolder(ProductThumbnail thumbnail) {
            super(thumbnail.getView());
            this.thumbnail = thumbnail;
        }

        private void bindProduct(Product product) {
            // ProductThumbnail ignores a null product and keeps whatever it showed before.
            thumbnail.bindProduct(product);
        }
    }
}
