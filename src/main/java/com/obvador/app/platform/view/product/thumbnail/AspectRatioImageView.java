/*
 * An image view whose height is derived from its measured width times an aspect ratio. Every
 * constructor reads that ratio and the scale type from the app config.
 */
package com.obvador.app.platform.view.product.thumbnail;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.obvador.app.platform.BaseApplication;

public class AspectRatioImageView extends AppCompatImageView {
    private float aspectRatio;

    public AspectRatioImageView(Context context) {
        super(context);
        applySettings();
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySettings();
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applySettings();
    }


    private void applySettings() {
        aspectRatio = BaseApplication.getAppConfig().getAspectRatioImageView();
        setScaleType(BaseApplication.getAppConfig().getScaleTypeAspectRatioImageView());
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // The height spec is ignored and the cast truncates: width 300 with ratio 1.5 gives 450,
        // and with ratio 0.333 gives 99.
        int newH = (int) (w * aspectRatio);
        setMeasuredDimension(w, newH);
    }
}
