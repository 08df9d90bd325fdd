/*
 * Shows a horizontal carousel of recent products with a see-all button. bind takes a product list
 * from the block's extraData, caps it at a remotely configured maximum and hands it to a
 * horizontal RecyclerView adapter. The button opens RecentProductsActivity, which shows the full
 * set rather than the capped list.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;
import com.obvador.app.platform.view.product.recent.ProductListAdapter;
import com.obvador.app.platform.view.product.recent.RecentProductsActivity;

import java.util.List;

public class RecentProductsContentBlock extends ContentBlockView {

    private Button seeAllButton;
    private RecyclerView recyclerView;

    private List<Product> products;

    public RecentProductsContentBlock(final Context context, final ViewGroup viewGroup) {
        super(context);
        inflateView(context, R.layout.base_content_block_recent_products, viewGroup);
        bindViews();
    }

    private void bindViews() {
        seeAllButton = (Button) view.findViewById(R.id.base_content_block_recent_products_see_all_button);
        recyclerView = (RecyclerView) view.findViewById(R.id.base_content_block_recent_products_recycler_view);
    }

    @Override
    public void bind(final ContentBlock block) {
        super.bind(block);
        // This is an unchecked cast, so extraData must be a List of Product. The list is kept by
        // reference, not copied.
        products = (List<Product>) block.extraData;
        setupContent();
    }

    private void setupContent() {
        setupSeeAllClick();
        setupRecyclerView();
    }

    private void setupSeeAllClick() {
        seeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The intent carries no product data, only the context.
                final Intent intent = RecentProductsActivity.newIntent(context);
                context.startActivity(intent);
            }
        });
    }

    private void setupRecyclerView() {
        final ProductListAdapter adapter = new ProductListAdapter(context, getLimitedProducts());

        // Each bind builds a new adapter and layout manager. The fixed-size flag tells the
        // RecyclerView that adapter changes do not resize it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    private List<Product> getLimitedProducts() {
        // The configured float is truncated to an int. With 12 products and a setting of 8.0 the
        // carousel gets the first 8, and with 5 products it gets all 5. subList returns a view of
        // the original list, so changes to that list show through.
        final int sublistEnd = Math.min(products.size(), (int) AppCloudSettings.getFloat(R.string.maxProductsOnProductsCarousel));
        return products.subList(0, sublistEnd);
    }

}
