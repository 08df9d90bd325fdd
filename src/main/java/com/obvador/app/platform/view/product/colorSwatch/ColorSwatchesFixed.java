/*
 * Shows up to four colour swatches in a fixed row inflated from a layout, plus an outside expand
 * button that appears only when there are more than four colours. The constructor must inflate
 * before bindViews, because bindViews looks the swatches up in the inflated container. Each
 * setColors call first clears all four swatches. It then returns early for a null or single-colour
 * list, or else binds the colours in order, stopping at whichever runs out first, the list or the
 * four swatches.
 */
package com.obvador.app.platform.view.product.colorSwatch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ProductColor;

import java.util.List;

public class ColorSwatchesFixed extends LinearLayout {

    private View container;
    private ColorSwatchImageView firstSwatch;
    private ColorSwatchImageView secondSwatch;
    private ColorSwatchImageView thirdSwatch;
    private ColorSwatchImageView fourthSwatch;

    public ColorSwatchesFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        bindViews();
    }

    protected void inflateLayout(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as root attaches the layout to this view and returns this view, so
        // container is the group itself.
        container = inflater.inflate(R.layout.color_swatches_plp, this);
    }

    protected void bindViews() {
        // Each id must belong to a ColorSwatchImageView in the layout, since the result is
        // assigned to that type.
        firstSwatch = container.findViewById(R.id.color_swatches_plp_0);
        secondSwatch = container.findViewById(R.id.color_swatches_plp_1);
        thirdSwatch = container.findViewById(R.id.color_swatches_plp_2);
        fourthSwatch = container.findViewById(R.id.color_swatches_plp_3);
    }

    public void setColors(
            List<ProductColor> colors,
            int selectedProductId,
            View expandButton,
            final ColorSwatchImageView.OnColorSelectedListener onColorSelectedListener
    ) {
        // Clearing first drops swatches from an earlier call; with 0 or 1 colour all stay cleared
        // and the expand button is left as it was.
        clearSwatches();

        if (colors == null || colors.size() <= 1) {
            return;
        }

        updateVisibility(colors, expandButton);

        // For a list of 2 colours, the first two swatches bind, get(2) throws and is caught, and
        // the last two stay cleared.
        try {
            bindSwatch(firstSwatch, colors.get(0), selectedProductId, onColorSelectedListener);
            bindSwatch(secondSwatch, colors.get(1), selectedProductId, onColorSelectedListener);
            bindSwatch(thirdSwatch, colors.get(2), selectedProductId, onColorSelectedListener);
            bindSwatch(fourthSwatch, colors.get(3), selectedProductId, onColorSelectedListener);

        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    private void clearSwatches() {
        firstSwatch.clear();
        secondSwatch.clear();
        thirdSwatch.clear();
        fourthSwatch.clear();
    }

    protected void bindSwatch(
            ColorSwatchImageView colorView, final ProductColor color,
            int selectedProductId, final ColorSwatchImageView.OnColorSelectedListener listener
    ) {
        // Selected when the colour's productID equals selectedProductId.
        colorView.setColor(color, color.productID == selectedProductId);
        colorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared or failed swatches are INVISIBLE, so taps on them are ignored; the
                // listener is called without a null check.
                if (v.getVisibility() != INVISIBLE) {
                    listener.onColorSelected(color);
                }
            }
        });
    }

    protected void updateVisibility(List<ProductColor> colors, View expandButton) {
        // For example, 5 colours show the button and 4 hide it with GONE.
        if (colors.size() > 4) {
            expandButton.setVisibility(VISIBLE);
        } else {
            expandButton.setVisibility(GONE);
        }
    }
}
