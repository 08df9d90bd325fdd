/*
 * Returns a plain ContentBlockAdapter, whose custom-view hook returns null, so only the built-in
 * block types are supported.
 */
package com.obvador.app.platform.view.contentBlocks.adapter;

import android.content.Context;

import com.obvador.app.platform.model.ContentBlock;

import java.util.List;

public class DefaultAdapterFactory implements AdapterFactory {

    @Override
    public ContentBlockAdapter createAdapter(Context context, List<ContentBlock> blocks) {
        return new ContentBlockAdapter(context, blocks);
    }
}
