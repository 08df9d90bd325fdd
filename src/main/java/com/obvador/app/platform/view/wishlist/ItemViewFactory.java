package com.obvador.app.platform.view.wishlist;

import android.view.ViewGroup;

/**
 * An interface for creating item views
 */
public interface ItemViewFactory {
    /**
     * Creates a view
     *
     * @param parent           the group in which the view will be inserted
     * @param deleteListener   the listener to be notified when the delete button will be pressed
     * @return the created view
     */
    WishListItemView createItemView(ViewGroup parent, WishListItemView.ItemDeleteListener deleteListener);
}
