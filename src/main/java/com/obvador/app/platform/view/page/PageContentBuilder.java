/*
 * Turns a list of Page records into content blocks, one per page and in list order: header pages
 * become bold title blocks, separator pages become spacers, and every other page becomes a linked
 * item whose route string is derived from its page type. The blocks are appended to the list
 * inherited from ContentBlockBuilder, and buildBlocks returns that list.
 */
package com.obvador.app.platform.view.page;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Page;
import com.obvador.app.platform.view.base.ContentBlockBuilder;

import java.util.List;

public class PageContentBuilder extends ContentBlockBuilder {

    private List<Page> pages;

    /**
     * Creates a new instance of this class.
     *
     * @param context the context.
     * @param pages the pages.
     */
    public PageContentBuilder(Context context, List<Page> pages) {
        super(context);
        this.pages = pages;
    }

    /**
     * Builds the content blocks.
     *
     * @return the built content blocks.
     */
    @Override
    public List<ContentBlock> buildBlocks() {
        for (Page page : this.pages) {
            // This switches on a String, so a null pageType throws NullPointerException here. Any
            // type other than header or separator, including unknown ones, falls to addLinkBlock.
            switch (page.pageType) {
                case "header":
                    addHeaderBlock(page);
                    break;
                case "separator":
                    addSpacer();
                    break;
                default:
                    addLinkBlock(page);
                    break;
            }
        }

        return blocks;
    }

    private void addHeaderBlock(Page page) {
        ContentBlock block = new ContentBlock();
        // bold title block
        block.type = ContentBlock.TYPE_TITLE;
        block.title = page.title;
        block.isBold = true;
        blocks.add(block);
    }

    private void addLinkBlock(Page page) {
        ContentBlock block = new ContentBlock();
        // linked page item block
        block.type = ContentBlock.TYPE_LINK_WITH_IMAGE_VIEW;
        block.link = linkFor(page);
        block.title = page.title;
        // The page's url becomes the block's picture, not its link.
        block.pictureURL = page.url;
        blocks.add(block);
    }

    /**
     * Builds the in-app route for a page. For a subcategories page with pageParameter 12 and title
     * Men & Boys, the result is products/category/12?title=Men%20%26%20Boys. Link pages return
     * pageParameter unchanged, and wishlist, storefinder and scan get no title query. Unknown
     * types get the same route as page.
     */
    private String linkFor(Page page) {
        switch (page.pageType) {
            case "page":
                return "page/detail/" + page.id + titleQuery(page);
            case "subpages":
                return "page/" + page.id + titleQuery(page);
            case "shop":
                return "category/0" + titleQuery(page);
            case "subcategories":
                return "products/category/" + page.pageParameter + titleQuery(page);
            case "link":
                return page.pageParameter;
            case "wishlist":
                return "wishlist";
            case "storefinder":
                return "storefinder";
            case "scan":
                return "scan";
            case "lookbook":
                return "lookbook/" + page.pageParameter + titleQuery(page);
            default:
                return "page/detail/" + page.id + titleQuery(page);
        }
    }

    private String titleQuery(Page page) {
        return "?title=" + Uri.encode(page.title);
    }
}
