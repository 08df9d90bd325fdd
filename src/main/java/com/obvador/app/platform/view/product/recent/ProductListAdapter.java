/*
 * Adapts a list of products to a RecyclerView, giving each row its own RecentProductView. The
 * adapter keeps the caller's list reference rather than a copy, and the non-static inner holder
 * reads that list directly when binding. As a result, changes to the list appear after a notify
 * call.
 */
package com.obvador.app.platform.view.product.recent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.view.product.thumbnail.RecentProductView;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {
    private static final String TAG = ProductListAdapter.class.getSimpleName();

    private List<Product> products;
    private Context context;

    public ProductListAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder's itemView is the root returned by the new RecentProductView's getView(), and
        // the thumbnail is kept for later binds.
        return new ProductViewHolder(new RecentProductView(context, parent));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read on every layout pass.
        return products.size();
    }

    // --------------------------------------------------
    // region // INNER CLASS
    // --------------------------------------------------

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private RecentProductView thumbnail;

        private ProductViewHolder(RecentProductView view) {
            super(view.getView());
            this.thumbnail = view;
        }

        public void bind(int position) {
            // The position from onBindViewHolder indexes the outer adapter's shared list.
            Product product = products.get(position);
            thumbnail.setProduct(product);
        }
    }
}
