/*
 * Turns one product and an optional list of recent products into the ordered content blocks of a
 * product page. buildBlocks appends sections in a fixed order to the inherited blocks list, and
 * that order is the order on screen. The sections are: the product info block, colour swatches, a
 * description title and link, a sizes title and list, size guide and delivery links, recent
 * products, and a share-type block. Each optional section decides from product data or remote
 * settings whether to add itself, and adds its own spacer or separator before its blocks. The add
 * methods are protected so a subclass can change or drop single sections.
 */
package com.obvador.app.platform.view.modularPDP;

import com.obvador.app.platform.R;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Margin;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.util.SizeSelectorHelper;
import com.obvador.app.platform.util.TextSizeCache;
import com.obvador.app.platform.view.base.ContentBlockBuilder;

import java.util.List;

public class ProductContentBuilder extends ContentBlockBuilder {

    protected Product product;
    protected List<Product> recentProducts;

    public ProductContentBuilder(final Context context, final Product product, final List<Product> recentProducts) {
        super(context);

        this.product = product;
        this.recentProducts = recentProducts;
    }

    /**
     * Swapping these calls changes the on-screen order of the sections.
     */
    @Override
    public List<ContentBlock> buildBlocks() {
        this.addProductBlock();
        this.addColorBlock();
        this.addDescriptionBlocks();
        this.addSizeBlocks();
        this.addSizeGuideBlock();
        this.addDeliveryBlock();
        this.addRecentProductsBlock();
        this.addVideoBlock();

        return this.blocks;
    }

    protected void addProductBlock() {
        final ContentBlock block = this.createBlock(ContentBlock.TYPE_PDP_INFO_ITEM, this.product);
        this.blocks.add(block);
    }

    protected void addColorBlock() {
        // Swatches appear only for two or more colours; a null list or a single colour skips the
        // separator and the block.
        if (!this.hasFewColors()) {
            this.addSeparator();
            final ContentBlock block = this.createBlock(ContentBlock.TYPE_COLOR_SWATCHES, this.product);
            this.blocks.add(block);
        }
    }

    private boolean hasFewColors() {
        return this.product.productColors == null || this.product.productColors.size() < 2;
    }

    protected void addDescriptionBlocks() {

        // TextUtils.isEmpty treats both null and "" as empty, so neither adds the title or the
        // description blocks.
        if (!TextUtils.isEmpty(this.product.description)) {
            this.addSpacer();

            final ContentBlock titleBlock = new ContentBlock();
            titleBlock.type = ContentBlock.TYPE_TITLE;
            titleBlock.title = this.context.getResources().getString(R.string.title_description);
            titleBlock.titleFontSize = TextSizeCache.getBodyTextSize(this.context);
            titleBlock.textColor = ContextCompat.getColor(this.context,
                                        R.color.textColorTitleWithLightColorBackground);
            titleBlock.isBold = true;

            titleBlock.margin = new Margin();
            titleBlock.margin
                    .setTextDPMarginTop(this.context, Margin.getVerticalMargin(this.context));

            titleBlock.margin
                    .setTextDPMarginEnd(this.context, Margin.getHorizontalMargin(this.context));

            titleBlock.margin
                    .setTextDPMarginStart(this.context, Margin.getHorizontalMargin(this.context));
            this.blocks.add(titleBlock);

            final ContentBlock descriptionBlock = new ContentBlock();
            // A link block whose extraData carries the full description text, while its visible
            // title is capped at textLines lines.
            descriptionBlock.type = ContentBlock.TYPE_LINK;
            descriptionBlock.link = "products/description";
            descriptionBlock.extraData = this.product.description;
            descriptionBlock.title = this.product.description;
            descriptionBlock.titleFontSize = TextSizeCache.getSubTitleTextSize(this.context);
            descriptionBlock.textColor = ContextCompat.getColor(this.context,
                                           R.color.textColorBodyWithLightColorBackground);

            // The remote value is read as a float and truncated, so 3.0 or 3.7 both give 3 lines.
            descriptionBlock.textLines = (int) AppCloudSettings.getFloat(R.string.modularPdpDescriptionBlockLinesLimit);

            descriptionBlock.margin = new Margin();

            // Margins here are in dp: 10 below and 4 above, with the standard horizontal margins
            // at the sides.
            descriptionBlock.margin.setTextDPMarginBottom(this.context, 10);

            descriptionBlock.margin
                    .setTextDPMarginEnd(this.context, Margin.getHorizontalMargin(this.context));

            descriptionBlock.margin
                    .setTextDPMarginStart(this.context, Margin.getHorizontalMargin(this.context));

            descriptionBlock.margin.setTextDPMarginTop(this.context, 4);

            this.blocks.add(descriptionBlock);

        }

    }

    protected void addSizeBlocks() {

        // Skipped when the helper reports one size or none, so a single-size product shows no
        // sizes section.
        if (!SizeSelectorHelper.isOneSizeOrEmpty(this.product.productSizes)) {

            this.addSpacer();

            final ContentBlock titleBlock = new ContentBlock();
            titleBlock.type = ContentBlock.TYPE_TITLE;
            titleBlock.title = this.context.getString(R.string.title_available_sizes);
            titleBlock.titleFontSize = TextSizeCache.getBodyTextSize(this.context);
            titleBlock.textColor = ContextCompat.getColor(this.context,
                                        R.color.textColorTitleWithLightColorBackground);
            titleBlock.isBold = true;

            titleBlock.margin = new Margin();
            titleBlock.margin.setTextDPMarginTop(this.context, 10);

            titleBlock.margin
                    .setTextDPMarginEnd(this.context, Margin.getHorizontalMargin(this.context));

            titleBlock.margin
                    .setTextDPMarginStart(this.context, Margin.getHorizontalMargin(this.context));

            this.blocks.add(titleBlock);

            final ContentBlock descriptionBlock = new ContentBlock();
            descriptionBlock.type = ContentBlock.TYPE_TITLE;
            // All size names are shown as one text block built by the helper.
            descriptionBlock.title = SizeSelectorHelper.joinSizeNames(this.product.productSizes);
            descriptionBlock.titleFontSize = TextSizeCache.getSubTitleTextSize(this.context);
            descriptionBlock.textColor = ContextCompat.getColor(this.context,
                                           R.color.textColorBodyWithLightColorBackground);

            descriptionBlock.isBold = false;

            descriptionBlock.margin = new Margin();
            descriptionBlock.margin.setTextDPMarginBottom(this.context, 10);

            descriptionBlock.margin
                    .setTextDPMarginEnd(this.context, Margin.getHorizontalMargin(this.context));

            descriptionBlock.margin
                    .setTextDPMarginStart(this.context, Margin.getHorizontalMargin(this.context));
            this.blocks.add(descriptionBlock);

        }

    }

    protected void addSizeGuideBlock() {
        // The flag is stored as a float and only exactly 1f enables the link; any other value,
        // including 2, leaves it out.
        if (AppCloudSettings.getFloat(R.string.isSizeGuideOnPDPEnabled) == 1f) {
            final int id = (int) AppCloudSettings.getFloat(R.string.sizeGuideOnPDPPageId);

            this.addSeparator();

            final ContentBlock sizeGuideBlock = new ContentBlock();
            sizeGuideBlock.type = ContentBlock.TYPE_LINK;
            sizeGuideBlock.title = this.context.getString(R.string.title_size_guide);
            // The page id is truncated to an int first, so with id 12 the link becomes
            // "/page/detail/12?title=" followed by the localised title.
            sizeGuideBlock.link = "/page/detail/" + id + "?title="
                                  + this.context.getString(R.string.title_size_guide);
            sizeGuideBlock.isBold = true;

            this.blocks.add(sizeGuideBlock);
        }
    }

    protected void addDeliveryBlock() {
        // Uses the same float-flag rule as the size guide: only exactly 1f adds the delivery link.
        if (AppCloudSettings.getFloat(R.string.isDeliveryPageOnPDPEnabled) == 1f) {
            final int id = (int) AppCloudSettings.getFloat(R.string.deliveryPageOnPDPPageId);

            this.addSeparator();

            final ContentBlock deliveryBlock = new ContentBlock();
            deliveryBlock.type = ContentBlock.TYPE_LINK;
            deliveryBlock.title = this.context.getString(R.string.title_delivery);
            deliveryBlock.link = "/page/detail/" + id + "?title="
                                 + this.context.getString(R.string.title_delivery);
            deliveryBlock.isBold = true;

            this.blocks.add(deliveryBlock);
        }
    }

    protected void addVideoBlock() {

        final boolean videoButtonEnabledOnPdp = AppCloudSettings
                .getBoolean(R.string.isVideoButtonEnabledOnPdp);

        // Controlled by the video-button setting, but the block added is of type TYPE_SHARE and
        // carries the product.
        if (videoButtonEnabledOnPdp) {
            this.addSpacer();
            final ContentBlock block = this.createBlock(ContentBlock.TYPE_SHARE, this.product);
            this.blocks.add(block);
        }

    }

    protected void addRecentProductsBlock() {
        // A null or empty list adds neither the spacer nor the block.
        if (this.recentProducts != null && !this.recentProducts.isEmpty()) {
            this.addSpacer();
            final ContentBlock block = new ContentBlock();
            block.type = ContentBlock.TYPE_RECENT_PRODUCTS;
            block.extraData = this.recentProducts;

            this.blocks.add(block);
        }

    }

}
