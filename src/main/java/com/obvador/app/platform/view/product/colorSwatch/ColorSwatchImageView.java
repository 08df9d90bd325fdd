/*
 * Shows one product colour as a square swatch: Picasso loads the colour's image, resized and
 * round-transformed, into the view, over a circle drawable that marks whether the colour is
 * selected. There are two ways to build it. The code-built form gets a fixed size and side margins
 * up front. The XML form learns its size from its measured width in a one-time pre-draw listener,
 * and that listener loads the image if a colour was already bound. setColor binds a colour and
 * starts the load, and clear unbinds it, hides the view and cancels any pending request. The view
 * becomes VISIBLE only in the load-success callback, and only while a colour is still bound.
 */
package com.obvador.app.platform.view.product.colorSwatch;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ProductColor;
import com.obvador.app.platform.util.image.RoundedTransformation;

public class ColorSwatchImageView extends AppCompatImageView {

    private Context context;
    private ProductColor productColor;
    /**
     * Always this; the anonymous listener and callback below use it because `this` inside them
     * refers to the anonymous object.
     */
    private ColorSwatchImageView selfView;
    /**
     * 0 means the size is not known yet; loadImage will not start a request while it is 0.
     */
    private int swatchSize = 0;
    /**
     * Set by setColor with a non-null colour and reset by clear, so the pre-draw listener knows
     * whether a load is owed once the size is known.
     */
    private boolean hasColor;

    public ColorSwatchImageView(Context context, int size, int margin) {
        super(context);

        this.context = context;
        this.swatchSize = size;
        this.selfView = this;

        // LinearLayout params, so this form expects a LinearLayout parent; the margin is applied
        // on the left and right only.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, 0, margin, 0);
        setLayoutParams(params);
    }

    public ColorSwatchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.selfView = this;

        // swatchSize stays 0 on this path until the pre-draw listener measures the view.
        sizeOnPreDraw();
    }

    public void clear() {
        productColor = null;
        setVisibility(INVISIBLE);
        // Cancelling keeps an earlier, still-running load from filling a swatch that has since
        // been cleared.
        Picasso.with(getContext()).cancelRequest(selfView);
        hasColor = false;
    }

    /**
     * A null colour is stored but leaves hasColor, the background, the visibility and any image
     * unchanged.
     */
    public void setColor(ProductColor productColor, boolean isSelected) {
        this.productColor = productColor;

        if (productColor != null) {
            hasColor = true;
            setBackground(isSelected);
            loadImage();
        }
    }

    /**
     * Overload taking a boolean that chooses which drawable goes to View.setBackground(Drawable).
     */
    private void setBackground(boolean isSelected) {

        if (isSelected) {
            setBackground(ContextCompat.getDrawable(context, R.drawable.circle_button_background_shape_selected));
        } else {
            setBackground(ContextCompat.getDrawable(context, R.drawable.circle_button_background_shape));
        }
    }

    // Sizes the swatch as a square from its measured width before the first draw
    private void sizeOnPreDraw() {
        ViewTreeObserver observer = getViewTreeObserver();

        if (observer.isAlive()) {
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                boolean sized = false;

                @Override
                public boolean onPreDraw() {
                    // Removed on the first call, so sizing runs at most once per listener;
                    // returning true lets that frame draw.
                    selfView.getViewTreeObserver().removeOnPreDrawListener(this);

                    if (!sized) {
                        swatchSize = selfView.getMeasuredWidth();

                        // The cast needs the parent from XML to give LinearLayout params, or it
                        // throws ClassCastException.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selfView.getLayoutParams();
                        layoutParams.width = swatchSize;
                        layoutParams.height = swatchSize;

                        selfView.setLayoutParams(layoutParams);
                        sized = true;

                        // An earlier setColor found swatchSize 0 and hid the view instead of
                        // loading; this retries the load now that the size is set.
                        if (hasColor) {
                            loadImage();
                        }
                    }

                    return true;
                }
            });
        }
    }

    private void loadImage() {
        // All three must hold: bound colour, non-empty URL and known size; for example an empty
        // imageUrl hides the swatch instead of loading.
        if (selfView.productColor != null && !TextUtils.isEmpty(selfView.productColor.imageUrl) && swatchSize != 0) {
            Picasso.with(selfView.getContext())
                    .load(selfView.productColor.imageUrl)
                    .transform(new RoundedTransformation(swatchSize, 0))
                    .resize(swatchSize, swatchSize)
                    .centerCrop()
                    .into(selfView, new Callback() {
                        @Override
                        public void onSuccess() {

                            // Guards against the colour being unbound before the callback arrives.
                            if (selfView.productColor == null) {
                                selfView.setVisibility(INVISIBLE);
                                return;
                            }

                            // Reached only while a colour is still bound, so a cleared swatch stays
                            // hidden.
                            selfView.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onError() {
                            // A failed load leaves the swatch hidden, which the containers' click
                            // handling relies on.
                            selfView.setVisibility(INVISIBLE);

                        }
                    });
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Callback the swatch containers use to report which colour was tapped.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(ProductColor selectedColor);
    }
}
