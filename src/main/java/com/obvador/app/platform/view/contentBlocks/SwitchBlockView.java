/*
 * Text card block that adds a switch whose checked state follows the block's isChecked flag; title
 * styling and margins come from the parent class.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ContentBlock;

public class SwitchBlockView extends TextCardBlockView {

    protected Switch switchView;

    public SwitchBlockView(Context context, ViewGroup container) {
        super(context, container);
        // The super constructor has already inflated the text card layout, and bindViews ran there
        // through this override. This call replaces view with the switch layout and looks up both
        // fields again in it.
        inflateView(context, R.layout.content_block_switch, container);
        bindViews();
    }

    @Override
    public void bind(ContentBlock block) {
        super.bind(block);
        switchView.setChecked(block.isChecked);
    }

    @Override
    protected void applyMargins(ContentBlock block) {
        if (block.margin != null) {
            // The cast requires the title's parent in the switch layout to be a RelativeLayout,
            // while the base card uses a FrameLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMargins(block.margin.getDPMarginStart(), block.margin.getDPMarginTop(), block.margin.getDPMarginEnd(), block.margin.getDPMarginBottom());
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        switchView = (Switch) view.findViewById(R.id.content_block_switch);
    }
}
