package com.obvador.app.platform.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvador.app.platform.BaseApplication;

/**
 * A TextView that lets the user pass a brand and it sets up the criteria for when it shows and when not. Ellipsize is also added.
 */
public class BrandTextView extends TextView {
    /**
     * Code-only constructor. Call setupBrand() before use, since the view's visibility depends on
     * it.
     */
    public BrandTextView(final Context context){
        super(context);
    }

    public BrandTextView(final Context context, final AttributeSet attrs){
        super(context,attrs);
    }

    /**
     * Three outcomes. If brands are disabled app-wide, the view is GONE and takes no space. If the
     * brand is null or empty, the view is INVISIBLE and keeps its space. Otherwise the brand shows
     * on one line, cut off with an ellipsis at the end.
     */
    public void setupBrand(final String brand){
        if(!BaseApplication.getAppConfig().isBrandEnabled()){
            setVisibility(GONE);
        }else{
            if(TextUtils.isEmpty(brand)){
                setVisibility(INVISIBLE);
            }else{
                setVisibility(VISIBLE);
                setLines(1);
                setEllipsize(TextUtils.TruncateAt.END);
                setText(brand);
            }
        }
    }
}
