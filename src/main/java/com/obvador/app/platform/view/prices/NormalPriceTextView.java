package com.obvador.app.platform.view.prices;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v4.b.a_2;
import android.support.v7.widget.aa;
import android.util.AttributeSet;

import com.obvador.app.platform.AppResources;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Prices;

import d.a.a.a.f;

/**
 * Shows the normal price. When a special price applies, the normal price is shown in the
 * disabled color and, if enabled in the config, struck through.
 */

public class NormalPriceTextView extends aa {
    private int titleColor;
    private int disabledColor;
    private Context context;

    public NormalPriceTextView(Context context, AttributeSet atts) {
        super(context, atts);
        this.context = context;
        // The layout may override the disabled color through a style attribute; otherwise the
        // light-background disabled color is used.
        TypedArray typedArray = context.obtainStyledAttributes(atts, AppResources.Styleable.DisabledTextColor);

        disabledColor = typedArray.getColor(AppResources.Styleable.DisabledTextColor_disabledTextColor,
            a_2.c(context, AppResources.ColorRes.textColorDisabledWithLightColorBackground));

        titleColor = a_2.c(context, AppResources.ColorRes.textColorTitleWithLightColorBackground);
    }

    private void clearStrikeThrough() {
        // Clears only the strike flag and keeps the other paint flags.
        setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void setPrice(Prices price) {
        setText(price.getNormalPrice());
        // Views can be reused, so the strike from an earlier special price is removed before
        // styling.
        clearStrikeThrough();
        // A special price leaves the normal price as a greyed reference; otherwise it is the main
        // price and shown bold.
        if (price.isSpecialPrice()) {
            applyStruckStyle();
        } else {
            applyBoldTitleStyle();
        }
    }

    private void applyBoldTitleStyle() {
        setTextColor(titleColor);
        f
            .a(this.context, this, this.context.getString((AppResources.StringRes.font_bold)));
    }

    private void applyStruckStyle() {
        setTextColor(disabledColor);
        f.a(this.context, this, this.context.getString(AppResources.StringRes.font_regular));
        // The strike applies only when the app config enables it; the color and font change happen
        // either way.
        if (BaseApplication.getAppConfig().isStrikeThroughEnabled()) {
            addStrikeThrough();
        }
    }

    private void addStrikeThrough() {
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
