/*
 * Text view that shows a product's normal price and styles it by whether a special price applies.
 * Without one, the price is bold in the title color. With one, it uses the regular font in the
 * disabled color and is struck through when the app config enables that. setPrice is the entry
 * point and restyles the view on every call.
 */
package com.obvador.app.platform.view.prices;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Prices;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Shows the normal price. When a special price applies, the normal price is shown in the
 * disabled color and, if enabled in the config, struck through.
 */

public class NormalPriceTextView extends AppCompatTextView {
    private int titleColor;
    private int disabledColor;
    private Context context;

    public NormalPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The disabled color can be overridden through the disabledTextColor attribute in layout
        // XML and otherwise falls back to the app's disabled text color. The TypedArray is
        // recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DisabledTextColor);

        disabledColor = typedArray.getColor(R.styleable.DisabledTextColor_disabledTextColor,
            ContextCompat.getColor(context, R.color.textColorDisabledWithLightColorBackground));
        typedArray.recycle();

        titleColor = ContextCompat.getColor(context, R.color.textColorTitleWithLightColorBackground);
    }

    private void clearStrikeThrough() {
        setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void setPrice(Prices price) {
        setText(price.getNormalPrice());
        // Strike-through is cleared first so that a view which earlier showed a special price does
        // not keep the line when it now shows a normal price. The bitwise clear touches only that
        // flag and keeps the others.
        clearStrikeThrough();
        if (price.isSpecialPrice()) {
            applyStruckStyle();
        } else {
            applyBoldTitleStyle();
        }
    }

    private void applyBoldTitleStyle() {
        setTextColor(titleColor);
        CalligraphyUtils
            .applyFontToTextView(this.context, this, this.context.getString(R.string.font_bold));
    }

    private void applyStruckStyle() {
        setTextColor(disabledColor);
        CalligraphyUtils.applyFontToTextView(this.context, this, this.context.getString(R.string.font_regular));
        if (BaseApplication.getAppConfig().isStrikeThroughEnabled()) {
            addStrikeThrough();
        }
    }

    private void addStrikeThrough() {
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
