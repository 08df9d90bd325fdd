package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.view.ViewGroup;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.model.ProductColor;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;
import com.obvador.app.platform.view.contentBlocks.adapter.ValueConsumer;
import com.obvador.app.platform.view.product.colorSwatch.ColorSwatchImageView;
import com.obvador.app.platform.view.product.colorSwatch.ColorSwatchesScrollable;

/**
 * ColorSwatchContentBlockView
 * The content block that displays color swatches for the provided product.
 * The context passed in should implement ValueConsumer<ProductColor> as to
 * pass back the selected product color.
 **/

public class ColorSwatchContentBlockView extends ContentBlockView {

    private ColorSwatchesScrollable swatches;
    private Product product;

    public ColorSwatchContentBlockView(Context context, ViewGroup parent) {
        super(context);

        inflateView(context, R.layout.content_block_color_swatches, parent);
        swatches = (ColorSwatchesScrollable) view
                .findViewById(R.id.content_block_color_swatches_view);
    }

    @Override
    public void bind(final ContentBlock block) {
        super.bind(block);
        // extraData must be a Product here; any other type fails the cast, and null fails in
        // bindSwatches.
        product = (Product) block.extraData;
        bindSwatches();

    }

    /**
     * The context must implement ValueConsumer of ProductColor, or a color selection throws a
     * ClassCastException at click time.
     */
    private void bindSwatches() {
        swatches.setColors(
                product.productColors,
                product.id, new ColorSwatchImageView.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(ProductColor color) {
                        //Pass the value back up to the context
                        ((ValueConsumer) context).accept(color);
                    }
                });
    }
}
