/*
 * Builds a horizontally scrolling row of swatches from scratch on each call. It marks the colour
 * whose productID matches the given id as selected and shows that colour's title in a text view.
 * The selected field carries one colour's state from the loop into addSwatch and
 * setSelectedColorTextView, so both must run inside the loop for that same colour. Scrolling to
 * centre the selected swatch happens only on the first call per instance. Remote settings decide
 * the row's gravity and whether the name text is shown.
 */
package com.obvador.app.platform.view.product.colorSwatch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.ProductColor;
import com.obvador.app.platform.util.DensityUtils;

import java.util.List;

public class ColorSwatchesScrollable extends LinearLayout {

    /**
     * The view returned by inflate with this as root, so this layout itself.
     */
    private View rootView;
    private LinearLayout container;
    private HorizontalScrollView scrollView;
    private TextView selectedColorNameText;
    private Context context;
    private ColorSwatchImageView selectedSwatch;

    /**
     * Set in both constructors and cleared by the first scrollToSelected, so later setColors calls
     * do not scroll again.
     */
    private boolean pendingScroll;
    /**
     * Written for each colour in the loop and read at once for that colour; after the loop it
     * holds the last colour's value.
     */
    private boolean selected;

    public ColorSwatchesScrollable(Context context) {
        super(context);

        this.context = context;
        inflateLayout();
        findViews();
        pendingScroll = true;
    }

    public ColorSwatchesScrollable(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflateLayout();
        findViews();
        pendingScroll = true;
    }

    private void inflateLayout() {
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.color_swatches_scrollable, this);
    }

    private void findViews() {
        this.container = rootView.findViewById(R.id.color_swatches_scrollable_container);

        this.selectedColorNameText = rootView.findViewById(R.id.color_swatches_scrollable_selected_colour_name_text_view);
        this.scrollView = rootView.findViewById(R.id.color_swatches_scrollable_horizontal_scroll_view);
    }

    public void setColors(List<ProductColor> colors, final int selectedProductColorId,
                          final ColorSwatchImageView.OnColorSelectedListener listener) {

        // Defaults of a 50dp swatch with 4dp margins on each side.
        setColorsWithSize(colors, selectedProductColorId, 50, 4, listener);
    }

    public void setColorsWithSize(final List<ProductColor> colors, final int selectedProductId, float swatchSizeDp, float swatchMarginDp,
                                  final ColorSwatchImageView.OnColorSelectedListener listener) {

        // Every call rebuilds the row, so tags below restart at 0.
        this.container.removeAllViews();

        int swatchSize = DensityUtils.dpToPx(swatchSizeDp, this.context);
        int swatchMargin = DensityUtils.dpToPx(swatchMarginDp, this.context);

        // colors must be non-null for this loop.
        for (final ProductColor color : colors) {

            // If several colours share the id, each becomes selected, and the last one sets
            // selectedSwatch and the name text.
            selected = color.productID == selectedProductId;

            addSwatch(listener, swatchSize, swatchMargin, color);
            setSelectedColorTextView(color);
        }

        scrollToSelected();
        applyGravity();
        updateSelectedNameVisibility();
    }

    private void setSelectedColorTextView(ProductColor color) {
        if(selected){
            this.selectedColorNameText.setText(color.title);
        }
    }

    private void addSwatch(final ColorSwatchImageView.OnColorSelectedListener listener, int swatchSize, int swatchMargin, final ProductColor color) {

        final ColorSwatchImageView swatch = new ColorSwatchImageView(this.context, swatchSize, swatchMargin);
        swatch.setColor(color, selected);
        // Tag is the swatch's index in the row, read before it is added: 0, 1, 2 and so on.
        swatch.setTag(this.container.getChildCount());

        if (selected) {
            selectedSwatch = swatch;
        }

        swatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the fixed row, a null listener is allowed here.
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            }
        });

        this.container.addView(swatch);
    }


    private void scrollToSelected() {

        if (pendingScroll) {
            pendingScroll = false;
            // Posting runs the measuring later on the UI thread, after the swatches just added
            // have had a chance to be laid out, so getLeft and getWidth have values.
            this.scrollView.post(new Runnable() {
                public void run() {
                    if (scrollView != null && selectedSwatch != null) {
                        int containerCenter = scrollView.getScrollX() + scrollView.getWidth() / 2;
                        int selectedCenter = selectedSwatch.getLeft() + selectedSwatch.getWidth() / 2;
                        // For example, scrollX 0 and width 400 give a centre of 200, and a swatch
                        // at left 600 with width 100 has centre 650, so the target is 450.
                        int scroll = selectedCenter - containerCenter;
                        scrollView.smoothScrollTo(scroll, 0);
                    }
                }
            });
        }
    }

    private void applyGravity() {
        // The cast needs the container's parent to give FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.container.getLayoutParams();
        boolean isCentered = AppCloudSettings.getBoolean(R.string.isPdpProductColorSwatchesCentered);

        layoutParams.gravity = isCentered ? Gravity.CENTER_HORIZONTAL : Gravity.START;
    }

    private void updateSelectedNameVisibility() {
        boolean isVisible = AppCloudSettings.getBoolean(R.string.pdpProductColorSwatchesShowsSelectedColorName);

        this.selectedColorNameText.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
