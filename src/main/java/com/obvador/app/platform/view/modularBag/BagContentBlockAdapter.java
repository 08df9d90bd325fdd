/*
 * Converts between bag items and content blocks. buildBlocks wraps each item in a bag-item block
 * for display, and toPostBag turns the edited blocks back into the request body for saving the
 * bag. Blocks of any other type are skipped on the way back.
 */
package com.obvador.app.platform.view.modularBag;

import android.content.Context;

import com.obvador.app.platform.model.BagItem;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.PostBag;
import com.obvador.app.platform.model.PostBagItem;
import com.obvador.app.platform.model.ProductSize;
import com.obvador.app.platform.view.base.ContentBlockBuilder;

import java.util.ArrayList;
import java.util.List;

public class BagContentBlockAdapter extends ContentBlockBuilder {
    private List<BagItem> bagItems;

    public BagContentBlockAdapter(Context context, List<BagItem> bagItems){
        super(context);
        this.bagItems = bagItems;
    }

    @Override
    public List<ContentBlock> buildBlocks() {

        for (BagItem item : bagItems) {
            ContentBlock block = createBlock(ContentBlock.TYPE_BAG_ITEM, item);
            // Each block's parent id is the number of blocks already in the inherited list when it
            // is added. If the list starts empty, three items get 0, 1 and 2.
            block.idParentContentBlock = blocks.size();
            blocks.add(block);
        }

        return blocks;
    }

    public static PostBag toPostBag(List<ContentBlock> blocks){
        PostBag postBag = new PostBag();
        postBag.bagItems = new ArrayList<>();

        for(ContentBlock block: blocks){
            switch (block.type) {

                // Bag item block
                case ContentBlock.TYPE_BAG_ITEM:
                    // Reads extraData as a BagItem. A bag-item block holding anything else would
                    // throw ClassCastException.
                    PostBagItem bagItem = toPostBagItem((BagItem)block.extraData);
                    postBag.bagItems.add(bagItem);
                    break;

                default:
                    break;
            }
        }

        return postBag;
    }

    private static PostBagItem toPostBagItem(BagItem item){
        PostBagItem postBagItem = new PostBagItem();
        postBagItem.id = item.id;
        postBagItem.productSizeID = item.productSizeID;
        postBagItem.quantity = item.quantity;

        // The sku is copied only when the product has a size with this id. Otherwise it keeps its
        // default value.
        ProductSize productSize = item.product.getProductSize(item.productSizeID);
        if (productSize != null) {
            postBagItem.sku = productSize.sku;
        }

        return postBagItem;
    }
}
