/*
 * Text view that only displays the special price string of the Prices it is given, with no styling
 * of its own.
 */
package com.obvador.app.platform.view.prices;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.obvador.app.platform.model.Prices;

public class SpecialPriceTextView extends AppCompatTextView {

    public SpecialPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrice(Prices price) {
        setText(price.getSpecialPrice());
    }
}
