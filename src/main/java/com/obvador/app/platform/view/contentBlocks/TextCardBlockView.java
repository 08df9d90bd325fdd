/*
 * Block view that shows a block's title in a card and applies the text size, gravity, colour,
 * margins, bold or regular font and background the block carries. Each styling field is applied
 * only when set, so unset fields keep whatever the view already had. The font and the background
 * are decided on every bind.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class TextCardBlockView extends ContentBlockView {

    protected TextView titleView;

    public TextCardBlockView(Context context, ViewGroup container) {
        super(context);
        inflateView(context, R.layout.content_block_text_view_with_card, container);
        bindViews();
    }

    protected void bindViews() {
        // SwitchBlockView also runs this against its own layout, so that layout must use the same
        // title id.
        titleView = (TextView) view.findViewById(R.id.content_block_text_view_with_card_text_view);
    }

    @Override
    public void bind(ContentBlock block) {
        super.bind(block);
        // An empty or null title leaves the current text in place, including text from a block
        // bound earlier to a recycled view.
        if (!TextUtils.isEmpty(block.title)) {
            titleView.setText(block.title);
        }
        if (block.titleFontSize != null) {
            // The size is read as scaled pixels, so it follows the user's font scale setting.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, block.titleFontSize.intValue());
        }
        if (block.textGravity != null) {
            titleView.setGravity(block.textGravity);
        }
        if (block.textColor != null) {
            titleView.setTextColor(block.textColor);
        }
        applyMargins(block);

        // Font paths come from string resources and are set on every bind, so a recycled view that
        // showed bold text returns to regular.
        if (block.isBold) {
            CalligraphyUtils.applyFontToTextView(context, titleView,
                    context.getString(R.string.font_bold));
        } else {
            CalligraphyUtils.applyFontToTextView(context, titleView, context.getString(R.string.font_regular));
        }

        // Null paints the whole card white. Zero makes only the title transparent, and the base
        // bind has already set the card itself to zero. Any other colour was applied to the card
        // by the base bind.
        if (block.backgroundColour == null) {
            view.setBackgroundColor(Color.WHITE);
        } else if (block.backgroundColour == 0) {
            titleView.setBackgroundColor(0);
        }
    }

    protected void applyMargins(ContentBlock block) {
        if (block.margin != null) {
            // The cast requires the title's parent in the card layout to be a FrameLayout;
            // subclasses with a different parent override this method.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMargins(block.margin.getDPMarginStart(), block.margin.getDPMarginTop(), block.margin.getDPMarginEnd(), block.margin.getDPMarginBottom());
        }
    }
}
