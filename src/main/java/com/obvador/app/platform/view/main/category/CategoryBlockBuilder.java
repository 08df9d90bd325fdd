/*
 * Flattens a category tree into drawer-menu content blocks for the recycler list. buildBlocks
 * walks each top-level category depth first. It adds a block for the category and then, only when
 * that category is marked opened and has children, blocks for those children one level deeper. A
 * grey separator follows each top-level subtree. indexOfCategory maps a category id back to its
 * row in that flat list, which the presenter needs for adapter notifications.
 */
package com.obvador.app.platform.view.main.category;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Category;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Margin;
import com.obvador.app.platform.view.base.ContentBlockBuilder;
import com.obvador.app.platform.view.category.CategoryNotFoundException;
import com.obvador.app.platform.view.category.CategoryTreeHelper;

import java.util.List;

public class CategoryBlockBuilder extends ContentBlockBuilder {

    private List<Category> categories;
    private CategoryClickListener listener;

    public CategoryBlockBuilder(Context context, List<Category> categories, CategoryClickListener listener) {
        super(context);
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public List<ContentBlock> buildBlocks() {

        // Separators follow each top-level entry's whole subtree, never individual subcategories.
        // blocks is only appended to here, never cleared, so the presenter creates a new builder
        // for every rebuild.
        for (Category category : categories) {
            addCategoryBlock(category, 0);
            addColouredSeparator(ContextCompat.getColor(context, R.color.grey_200));
        }

        return blocks;
    }

    /**
     * Adds one category's row, then recurses into its visible children; level is the depth, 0 for
     * top level.
     */
    private void addCategoryBlock(Category category, int level) {
        ContentBlock block = new ContentBlock();
        block.id = category.categoryId;
        block.type = ContentBlock.TYPE_DRAWER_MENU;
        if (!category.isSubCategory()) block.pictureURL = category.thumbnailUrl;
        block.title = category.title;
        block.link = buildLink(category);
        block.extraData = category;

        block.margin = new Margin();
        // Indent grows by 8 per depth level, e.g. level 0 gets 0 and a level-2 subcategory gets
        // 16.
        block.margin.setTextDPMarginStart(context, level * 8);
        block.listener = listener;

        blocks.add(block);

        addSubCategoryBlocks(category, level);
    }

    /**
     * A non-empty deeplinkUrl wins; otherwise a product route is built, e.g. id 12 titled "Shoes &
     * Bags" gives products/category/12?title=Shoes%20%26%20Bags.
     */
    private String buildLink(Category category) {
        if (!TextUtils.isEmpty(category.deeplinkUrl)) {
            return category.deeplinkUrl;

        } else {
            String link = "products/category/" + category.categoryId;

            if (!TextUtils.isEmpty(category.title)) {
                link += "?title=" + Uri.encode(category.title);
            }

            return link;
        }
    }

    private void addSubCategoryBlocks(Category category, int level) {
        if (CategoryTreeHelper.hasSubCategories(category)) {
            // status 1: category is expanded
            if (category.getStatus() == Category.STATUS_OPENED) {
                level++;
                for (Category subCategory : category.subCategories) {
                    addCategoryBlock(subCategory, level);
                }
            }
        }
    }

    /**
     * Linear scan that returns the first block with a matching id, so a category hidden under a
     * closed parent has no row and throws CategoryNotFoundException.
     */
    public int indexOfCategory(int categoryId) throws CategoryNotFoundException {
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i).id == categoryId) {
                return i;
            }
        }

        throw new CategoryNotFoundException();
    }
}
