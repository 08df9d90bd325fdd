/*
 * Shows a share icon for the product carried in the block's extraData: bind casts extraData to
 * Product and passes it to the ShareImageView.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.view.ViewGroup;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;
import com.obvador.app.platform.view.modularPDP.ShareImageView;

/**
 * Share Icon Content Block View
 * <p>
 * Shows a share icon for the product of the content block.
 **/

public class ShareContentBlockView extends ContentBlockView {

    private ShareImageView shareImage;

    public ShareContentBlockView(Context context, ViewGroup parent) {
        super(context);

        inflateView(context, R.layout.content_block_share, parent);
        findViews();
    }

    private void findViews() {
        shareImage =
                (ShareImageView) view.findViewById(R.id.content_block_share_image_view);
    }

    @Override
    public void bind(ContentBlock block) {
        super.bind(block);
        // Non-Product extraData throws ClassCastException here, while null passes through to
        // setProduct unchanged.
        final Product product = (Product) block.extraData;
        shareImage.setProduct(product);
    }
}
