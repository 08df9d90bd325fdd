/*
 * Base wrapper that pairs an inflated root view with the ContentBlock last bound to it. Subclasses
 * inflate in their constructors and extend bind.
 */
package com.obvador.app.platform.view.contentBlocks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvador.app.platform.model.ContentBlock;

public class ContentBlockView {

    protected Context context;
    protected View view;
    protected ContentBlock block;

    public ContentBlockView(Context context) {
        this.context = context;
    }

    public View getView() {
        return view;
    }

    protected void inflateView(Context context, int layout, ViewGroup container) {
        // With attachToRoot false, the container supplies only layout params, and RecyclerView
        // adds the view itself.
        view = LayoutInflater.from(context).inflate(layout, container, false);
    }

    public void bind(ContentBlock block) {
        this.block = block;
        // A null colour leaves the current background, which on a recycled view may come from an
        // earlier block.
        if (block.backgroundColour != null) {
            view.setBackgroundColor(block.backgroundColour);
        }
    }
}
