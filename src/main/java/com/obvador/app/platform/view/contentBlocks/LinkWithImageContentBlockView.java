/*
 * Shows a block's title beside an optional image, and on tap opens the block link together with
 * the block's extraData through DeepLinkRouter. The image is hidden when the block has no picture
 * URL; otherwise it is shown, resized when the block gives a size, and loaded.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.util.deeplink.DeepLinkRouter;
import com.obvador.app.platform.view.common.ProgressImageView;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;

/**
 * LinkWithImageContentBlockView
 * <p>
 * Renders the block title as a text link next to the block image,
 * and opens the block link on click.
 **/

public class LinkWithImageContentBlockView extends ContentBlockView {

    private TextView linkText;
    private ProgressImageView image;

    public LinkWithImageContentBlockView(Context context, ViewGroup parent) {
        super(context);
        inflateView(context, R.layout.content_block_link_with_image_view, parent);
        findViews();
    }

    protected void findViews() {
        linkText = (TextView) view.findViewById(R.id.content_block_link_view_text_view);
        image = (ProgressImageView) view.findViewById(R.id.content_block_link_image_view);
    }

    @Override
    public void bind(final ContentBlock block) {
        super.bind(block);
        bindTitle();
        bindImage();
        bindClick();
    }

    private void bindTitle() {
        // An empty title blanks the text but leaves its visibility as it was.
        if (!TextUtils.isEmpty(block.title)) {
            linkText.setText(block.title);
            linkText.setVisibility(View.VISIBLE);
        } else {
            linkText.setText("");
        }
    }

    private void bindImage() {
        // Visibility is set in both branches, so an image hidden by an earlier bind becomes
        // visible again for a block that has a picture.
        if (TextUtils.isEmpty(block.pictureURL)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);

            bindImageSize();

            image.setImage(block.pictureURL);
        }
    }

    private void bindImageSize() {

        // Resizes only when both dimensions are positive. A block with 0 for either keeps the size
        // the view already had, whether from the layout or from an earlier bind.
        if (block.height > 0 && block.width > 0) {
            image.setImageSizeDp(block.height, block.width);
        }
    }

    private void bindClick() {
        if (!TextUtils.isEmpty(block.link)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkRouter deepLinkRouter = new DeepLinkRouter(context);
                    deepLinkRouter.openLinkWithData(1, block.link, block.extraData);
                }
            });
        }
    }
}
