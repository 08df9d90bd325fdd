/*
 * Inflates a horizontal line layout as a separator block; it has no fields and no bind override,
 * so binding it runs only the inherited ContentBlockView behavior.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.view.ViewGroup;

import com.obvador.app.platform.R;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;

/**
 * DividerContentBlockView
 * Simple divider view extending ContentBlockView
 **/

public class DividerContentBlockView extends ContentBlockView {

    public DividerContentBlockView(Context context, ViewGroup parent) {
        super(context);
        inflateView(context, R.layout.divider_horizontal_line, parent);
    }
}
