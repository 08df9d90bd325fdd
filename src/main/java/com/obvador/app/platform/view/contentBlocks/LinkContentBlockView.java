/*
 * Shows a block's title as a styled text link. The constructor inflates the layout and finds the
 * text view through two protected hooks. bind applies title, line limits, size, font, gravity,
 * color, margins, background and click in that order. Most steps have an else branch that restores
 * a default, so binding the same view to another block does not keep earlier styling. Edit mode
 * greys the block, disables it and removes the click handler; otherwise a tap hands the link and
 * the block's extraData to DeepLinkRouter.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.util.TextSizeCache;
import com.obvador.app.platform.util.deeplink.DeepLinkRouter;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * LinkContentBlockView
 * <p>
 * Renders the block title as a text link with the block's lines, text size,
 * font, gravity, color and margins, and opens the block link on click.
 **/

public class LinkContentBlockView extends ContentBlockView {

    private TextView linkText;

    public LinkContentBlockView(Context context, ViewGroup parent) {
        super(context);
        inflateLayout(context, parent);
        findViews();
    }

    protected void inflateLayout(Context context, ViewGroup parent) {
        inflateView(context, R.layout.content_block_link_view, parent);
    }

    protected void findViews() {
        linkText = (TextView) view.findViewById(R.id.content_block_link_view_text_view);
    }

    @Override
    public void bind(final ContentBlock block) {
        super.bind(block);
        bindTitle();
        bindLines();
        bindTextSize();
        bindFont();
        bindGravity();
        bindTextColor();
        applyMargins();
        bindBackground();
        bindClick();
    }

    private void bindTitle() {
        if (!TextUtils.isEmpty(block.title)) {
            linkText.setText(block.title);
            linkText.setVisibility(View.VISIBLE);
        } else {
            linkText.setText("");
        }
    }

    private void bindLines(){

        // A positive textLines fixes the height at exactly that many lines and cuts longer text
        // with an ellipsis, so 2 gives a two-line box even for a one-word title. Zero or negative
        // restores unlimited lines, no minimum and no ellipsis, undoing limits from an earlier
        // bind.
        if(block.textLines > 0){
            linkText.setMaxLines(block.textLines);
            linkText.setMinLines(block.textLines);
            linkText.setEllipsize(TextUtils.TruncateAt.END);
        }
        else{
            linkText.setMaxLines(Integer.MAX_VALUE);
            linkText.setMinLines(0);
            linkText.setEllipsize(null);

        }
    }

    private void bindTextSize() {
        if(block.titleFontSize != null){
            linkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, block.titleFontSize);
        }
        else{
            linkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeCache.getSubTitleTextSize(context));
        }
    }

    private void bindFont() {
        // The regular font is applied explicitly when isBold is false, so a bold font from an
        // earlier bind is replaced.
        if(block.isBold) {
            CalligraphyUtils.applyFontToTextView(context, linkText, context.getString(R.string.font_bold));
        } else {
            CalligraphyUtils.applyFontToTextView(context, linkText, context.getString(R.string.font_regular));
        }
    }

    private void bindGravity() {
        if(block.textGravity != null){
            linkText.setGravity(block.textGravity);
        }
        else{
            linkText.setGravity(Gravity.NO_GRAVITY);
        }
    }

    private void bindTextColor() {
        if(block.textColor != null){
            linkText.setTextColor(block.textColor);
        }
        else{
            linkText.setTextColor(ContextCompat.getColor(context,
                    R.color.textColorTitleWithLightColorBackground));
        }
    }

    private void applyMargins() {
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getTextLayoutParams();

        if(block.margin != null) {
            lp.setMargins(block.margin.getDPMarginStart(),
                    block.margin.getDPMarginTop(),
                    block.margin.getDPMarginEnd(),
                    block.margin.getDPMarginBottom());
        } else {
            int margin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
            lp.setMargins(margin, margin, margin, margin);
        }
    }

    /**
     * Protected so a subclass can point margins at another view. applyMargins casts the result to
     * FrameLayout.LayoutParams, so an override must still return those or binding throws
     * ClassCastException.
     */
    protected ViewGroup.LayoutParams getTextLayoutParams() {
        return linkText.getLayoutParams();
    }

    private void bindBackground() {
        view.setBackgroundColor(
                block.isEditMode ?
                        ContextCompat.getColor(context, R.color.grey_200)
                        : ContextCompat.getColor(context, R.color.white));

        // Disabling the root view in edit mode matches bindClick, which removes the click handler
        // in the same mode.
        view.setEnabled(!block.isEditMode);
    }

    private void bindClick() {
        if (!TextUtils.isEmpty(block.link)) {
            // In edit mode the handler is removed even when a link is present.
            if(block.isEditMode) {
                view.setOnClickListener(null);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeepLinkRouter deepLinkRouter = new DeepLinkRouter(context);
                        deepLinkRouter.openLinkWithData(
                                1, block.link, block.extraData);
                    }
                });
            }
        }
    }
}
