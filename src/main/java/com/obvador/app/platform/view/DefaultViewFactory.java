/*
 * Default ViewFactory: each method passes the caller's arguments straight to the matching
 * constructor and returns a new ProductContentBuilder or ContentBlockFilter on every call, with
 * nothing cached. Code that depends on the ViewFactory interface can be given a different
 * implementation to change which builders are produced.
 */
package com.obvador.app.platform.view;

import android.content.Context;

import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.view.account.ContentBlockFilter;
import com.obvador.app.platform.view.modularPDP.ProductContentBuilder;

import java.util.List;

/**
 * Default implementation of {@link ViewFactory}
 */
public class DefaultViewFactory implements ViewFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public ProductContentBuilder createProductContentBuilder(Context context, Product product,
                                                   List<Product> recentProducts) {
        return new ProductContentBuilder(context, product, recentProducts);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContentBlockFilter createFilter(Context context, List<ContentBlock> contentBlocks) {
        return new ContentBlockFilter(context, contentBlocks);
    }
}
