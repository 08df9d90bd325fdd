package com.obvador.app.platform.view.wishlist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Product;

import java.util.List;

/**
 * Adapter class for the wish list view
 */
public class WishListAdapter extends RecyclerView.Adapter implements WishListItemView.ItemDeleteListener {
    private List<Product> items;
    private EmptyListener emptyListener;

    public WishListAdapter(List<Product> items, EmptyListener emptyListener) {
        this.items = items;
        this.emptyListener = emptyListener;
    }

    /**
     * Creates the item view through the wish list provider and wraps it in a ViewHolder.
     *
     * @param parent   View
     * @param viewType type
     * @return the newly created ViewHolder
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The application's wish list provider decides which item view class is built, letting
        // apps swap in their own ItemViewFactory.
        WishListItemView wishListItemView = BaseApplication.getWishlistProvider().createItemView(parent, this);
        return new ItemViewHolder(wishListItemView);
    }

    /**
     *
     * Called after ViewHolder is instantiated, or recycled.
     * Use this method to populate the ViewHolder with
     * data.
     *
     * @param holder   ViewHolder
     * @param position int
     */
    public void bindItem(ItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onProductDeleted(Product product) {
        // indexOf uses Product.equals; if no item matches, nothing is removed and no empty
        // callback fires.
        int index = items.indexOf(product);
        if (index >= 0) {
            // Items are removed from the list the activity passed in, so the caller's list shrinks
            // too.
            items.remove(index);
            // Notifies the RecyclerView of the single removed position before the empty check may
            // replace the whole layout.
            notifyItemRemoved(index);
            if (items.isEmpty()) {
                emptyListener.onEmpty();
            }
        }
    }

    public interface EmptyListener {
        /**
         * Will be called when the wish list is empty
         */
        void onEmpty();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private WishListItemView item;

        private ItemViewHolder(WishListItemView item) {
            super(item.getRootView());
            this.item = item;
        }

        /**
         * Binds a product to the view holder
         *
         * @param product the product to bind
         */
        private void bind(Product product) {
            item.setProduct(product);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so the cast holds as long as that is the
        // only creation path.
        bindItem((ItemViewHolder) holder, position);
    }
}
