/*
 * Supplies the standard wish-list row: each call builds a new WishListItemView for the given
 * parent and delete listener.
 */
package com.obvador.app.platform.view.wishlist;

import android.view.ViewGroup;

/**
 * A default implementation of {@link ItemViewFactory}
 */
public class DefaultItemViewFactory implements ItemViewFactory {

    @Override
    public WishListItemView createItemView(ViewGroup parent, WishListItemView.ItemDeleteListener listener) {
        return new WishListItemView(parent, listener);
    }
}
