/*
 * A text view that is never narrower than it is tall, so a short badge count keeps a square or
 * wider shape.
 */
package com.obvador.app.platform.view.modularBag;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BagBadgeTextView extends AppCompatTextView {

    public BagBadgeTextView(Context context) {
        super(context);
    }

    public BagBadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BagBadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width becomes the larger of the two measured sizes. For example, a measured 12x20
        // becomes 20x20, while 30x20 stays as it is.
        setMeasuredDimension(Math.max(getMeasuredWidth(), getMeasuredHeight()), getMeasuredHeight());
    }
}
