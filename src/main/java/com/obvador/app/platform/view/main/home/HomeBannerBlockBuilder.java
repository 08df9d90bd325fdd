/*
 * Turns home banners into image blocks for a grid, one block per banner in list order. Each block
 * carries the banner's picture and size, a navigation route derived from its action type, and a
 * column span out of the given total, so featured banners can take more width.
 */
package com.obvador.app.platform.view.main.home;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.HomeBanner;
import com.obvador.app.platform.view.base.ContentBlockBuilder;

import java.util.List;

public class HomeBannerBlockBuilder extends ContentBlockBuilder {

    private List<HomeBanner> banners;
    private final int spanCount;


    public HomeBannerBlockBuilder(Context context, List<HomeBanner> banners, int spanCount) {
        super(context);
        this.banners = banners;
        this.spanCount = spanCount;
    }

    @Override
    public List<ContentBlock> buildBlocks() {
        for (HomeBanner banner : banners) {
            addBannerBlock(banner);
        }

        return blocks;
    }

    private void addBannerBlock(HomeBanner banner) {
        ContentBlock block = new ContentBlock();
        // An image block sized by its ratio
        block.type = ContentBlock.TYPE_HOME_BANNER;
        block.pictureURL = banner.url;
        block.link = buildLink(banner);
        block.height = banner.height;
        block.width = banner.width;
        // Featured banners span 2 columns and others 1; with the presenter's total of 2, a
        // featured banner fills a whole row.
        block.spanCountItem = resolveSpanCount(banner);
        block.spanTotalCount = spanCount;

        blocks.add(block);
    }

    /**
     * Maps actionType to a route. For example, category with parameter 7 and title Sale gives
     * products/category/7?title=Sale. shop ignores the parameter, link returns the parameter as
     * is, and unknown types become type/parameter. A null actionType throws NullPointerException
     * in the string switch.
     */
    private String buildLink(HomeBanner banner) {
        switch (banner.actionType) {
            case "category":
                return "products/category" + buildParameterSuffix(banner) + buildTitleQuery(banner);
            case "page":
                return "page/detail" + buildParameterSuffix(banner) + buildTitleQuery(banner);
            case "subcategories":
                return "category" + buildParameterSuffix(banner) + buildTitleQuery(banner);
            case "shop":
                return "category/0" + buildTitleQuery(banner);
            case "storefinder":
            case "wishlist":
            case "myprofile":
                return banner.actionType;
            case "link":
                return banner.actionParameter;
            default:
                return banner.actionType + buildParameterSuffix(banner) + buildTitleQuery(banner);
        }
    }

    private String buildParameterSuffix(HomeBanner banner) {
        // An empty or null parameter adds nothing, so no trailing slash appears.
        return !TextUtils.isEmpty(banner.actionParameter) ? "/" + banner.actionParameter : "";
    }

    private String buildTitleQuery(HomeBanner banner) {
        return !TextUtils.isEmpty(banner.title) ? "?title=" + Uri.encode(banner.title) : "";
    }

    private int resolveSpanCount(HomeBanner banner) {
        return banner.isFeatured ? 2 : 1;
    }
}
