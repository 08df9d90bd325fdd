/*
 * Shows a content block as a banner image with text laid over it, and makes the whole block open
 * the block's link through DeepLinkRouter when one is given. The constructor inflates the layout
 * and looks up both child views once. bind then fills them from a ContentBlock in a fixed order:
 * picture, title, gravity, click. Each bind overwrites the title text and the click listener, so
 * the same instance can be bound again to another block without keeping the earlier block's text
 * or link.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.deeplink.DeepLinkRouter;
import com.obvador.app.platform.view.common.ProgressImageView;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;

/**
 * Banner Content Block View
 * Displays a large banner image of the content block and a large Text on top
 **/

public class BannerContentBlockView extends ContentBlockView {

    private ProgressImageView bannerImage;
    private TextView welcomeText;

    public BannerContentBlockView(Context context, ViewGroup parent) {
        super(context);

        inflateView(context, R.layout.content_block_banner_image_view, parent);
        findViews();
    }

    private void findViews() {
        bannerImage = (ProgressImageView) view.findViewById(R.id.content_block_banner_image_view);
        welcomeText = (TextView) view.findViewById(R.id.content_block_banner_welcome_text_view);
    }

    @Override
    public void bind(final ContentBlock block) {
        super.bind(block);
        bindPicture(block);
        bindTitle(block);
        bindGravity(block);
        bindLink(block);
    }

    private void bindPicture(ContentBlock block) {

        bannerImage.setImage(block.pictureURL);
    }

    /**
     * An empty or null title clears the text rather than leaving the previous block's title. A
     * title equal to exactly "Me Landing Screen" is treated as a marker and is not shown: the text
     * becomes the title_banner_welcome string formatted with the stored account name.
     */
    private void bindTitle(ContentBlock block) {
        if (TextUtils.isEmpty(block.title)) {
            welcomeText.setText("");
        }
        else {
            if(block.title.equals("Me Landing Screen")){
                welcomeText.setText(context.getResources()
                        .getString(R.string.title_banner_welcome,
                                AppPreferences.getAccountName()));
            }else {
                welcomeText.setText(block.title);
            }
        }
    }

    /**
     * A null textGravity leaves the gravity as it already was, which is either the layout's value
     * or the one set by an earlier bind.
     */
    private void bindGravity(ContentBlock block) {
        if(block.textGravity != null){
            welcomeText.setGravity(block.textGravity);
        }
    }

    private void bindLink(final ContentBlock block) {
        // The listener is only set when there is a link; with no link, a listener from an earlier
        // bind is cleared.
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
