package com.obvador.app.platform.view;

import android.content.Context;

import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.view.account.ContentBlockFilter;
import com.obvador.app.platform.view.modularPDP.ProductContentBuilder;

import java.util.List;

/**
 * Interface defining the creation of the views.
 */
public interface ViewFactory {

    /**
     * Creates a content builder for view of product
     *
     * @param context        Context.
     * @param product        Product instance.
     * @param recentProducts List with recently viewed products.
     * @return {@link ProductContentBuilder}
     */
    public ProductContentBuilder createProductContentBuilder(Context context, Product product,
                                                   List<Product> recentProducts);

    /**
     * Creates a content builder for view of account
     *
     * @param context       Context.
     * @param contentBlocks ContentBlock list.
     * @return {@link ContentBlockFilter}
     */
    public ContentBlockFilter createFilter(Context context, List<ContentBlock> contentBlocks);
}
