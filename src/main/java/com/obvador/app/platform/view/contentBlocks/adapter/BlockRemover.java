/*
 * Callback through which a block view asks its owner to remove a block.
 */
package com.obvador.app.platform.view.contentBlocks.adapter;

import com.obvador.app.platform.model.ContentBlock;

public interface BlockRemover {
    void removeBlock(ContentBlock contentBlock);
}
