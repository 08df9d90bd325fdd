package com.obvador.app.platform.view.base;

import android.content.Context;

import com.obvador.app.platform.model.ContentBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is in charge of building a list of ContentBlock objects according to some data.
 */
public abstract class ContentBlockBuilder {
    protected Context context;
    /**
     * Blocks are appended in call order, which is the order they are listed.
     */
    protected List<ContentBlock> blocks;

    /**
     * Class constructor
     *
     * @param context instance.
     */
    public ContentBlockBuilder(Context context) {
        this.context = context;
        this.blocks = new ArrayList<>();
    }

    protected void addSpacer() {
        ContentBlock block = new ContentBlock();
        // Spacers and separators carry only their type and are added straight to the list.
        block.type = ContentBlock.TYPE_SPACE;
        blocks.add(block);
    }

    protected void addSeparator() {
        ContentBlock block = new ContentBlock();
        block.type = ContentBlock.TYPE_DIVIDER;
        blocks.add(block);
    }

    protected void addColouredSeparator(int colour) {
        ContentBlock block = new ContentBlock();
        // This uses the same type as addSeparator and differs only by the background colour.
        block.type = ContentBlock.TYPE_DIVIDER;
        block.backgroundColour = colour;
        blocks.add(block);
    }

    protected ContentBlock createBlock(int type, Object extraData) {
        // -1 marks a block with no parent.
        return createBlock(type, extraData, -1);
    }

    /**
     * Unlike the add methods, this does not append the block to the list.
     */
    protected ContentBlock createBlock(int type, Object extraData, int idParentContentBlock) {
        ContentBlock block = new ContentBlock();
        block.type = type;
        block.extraData = extraData;
        block.idParentContentBlock = idParentContentBlock;
        return block;
    }

    /**
     * Builds the list of content blocks.
     *
     * @return A list of content blocks, where each element represents a new list entry.
     */
    public abstract List<ContentBlock> buildBlocks();

}
