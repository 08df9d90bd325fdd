/*
 * Shows a banner image sized to its span's share of the screen width while keeping the block's
 * aspect ratio, and opens the block link through DeepLinkRouter on tap.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.util.DensityUtils;
import com.obvador.app.platform.util.deeplink.DeepLinkRouter;
import com.obvador.app.platform.view.common.ProgressImageView;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;

/**
 * HomeBannerContentBlockView
 * <p>
 * Renders an image banner, on the home screen.
 * The image is adjusted by width of the screen, with the height adjusting
 * proportionally.
 */
public class HomeBannerContentBlockView extends ContentBlockView {

    private ProgressImageView bannerImage;

    public HomeBannerContentBlockView(Context context, ViewGroup parent) {
        super(context);
        inflateView(context, R.layout.content_block_home_banner, parent);
        findViews();
    }

    protected void findViews() {
        bannerImage =
                (ProgressImageView) view.findViewById(R.id.content_block_home_banner_progress_image_view);
    }

    @Override
    public void bind(final ContentBlock block) {
        super.bind(block);

        // Integer math multiplies before dividing to keep precision. On a 1080 px screen with
        // spanCountItem 1 and spanTotalCount 2 the width is 540; a block of width 600 and height
        // 300 then gives 300 * 540 / 600 = 270. spanTotalCount and block.width must be non-zero,
        // or the division throws ArithmeticException.
        final int width = (DensityUtils.getScreenWidth(context)) * block.spanCountItem / block.spanTotalCount;
        final int height = block.height * width / block.width;
        bannerImage.setImageWithSize(block.pictureURL, width, height);
        bindLink(block);
    }

    /**
     * Clearing the listener when the link is empty keeps a rebound instance from opening an
     * earlier block's link.
     */
    private void bindLink(final ContentBlock block) {
        if (!TextUtils.isEmpty(block.link)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkRouter deepLinkRouter = new DeepLinkRouter(context);
                    deepLinkRouter.openLink(1, block.link);
                }
            });
        } else {
            view.setOnClickListener(null);
        }
    }
}
