/*
 * Block view that shows empty vertical space whose height comes from the block, falling back to
 * the layout's own height when the block gives none.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;

public class SpaceBlockView extends ContentBlockView {

    private View spaceView;
    private final int layoutHeight;

    public SpaceBlockView(Context context, ViewGroup container) {
        super(context);
        inflateView(context, R.layout.content_block_space_view, container);
        bindViews();
        // The layout's height is saved before any bind, so a recycled view can go back to it after
        // an earlier block set its own height.
        layoutHeight = view.getLayoutParams().height;
    }

    @Override
    public void bind(ContentBlock block) {
        super.bind(block);
        // A height of 0 keeps the layout's own height; any other value replaces it.
        if (block.height != 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The value is assigned straight to LayoutParams, which take pixels, so no dp
            // conversion happens; for example, a height of 24 gives a 24 px gap.
            layoutParams.height = block.height;
            view.setLayoutParams(layoutParams);
        } else {
            view.getLayoutParams().height = layoutHeight;
        }
    }

    protected void bindViews() {
        spaceView = view.findViewById(R.id.content_block_space_view);
    }
}
