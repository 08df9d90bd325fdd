/*
 * A LinePageIndicator whose touch handling is replaced: onTouchEvent returns true for every event
 * without calling the parent, so taps and drags on the indicator are consumed and never change the
 * page.
 */
package com.obvador.app.platform.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.viewpagerindicator.LinePageIndicator;

public class CustomLinePageIndicator extends LinePageIndicator {
    public CustomLinePageIndicator(Context context) {
        super(context);
    }

    public CustomLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinePageIndicator(Context context, AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        return true;
    }
}
