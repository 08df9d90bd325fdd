/*
 * Builds the ContentBlockAdapter for a context and a block list, so an app can supply adapter
 * subclasses.
 */
package com.obvador.app.platform.view.contentBlocks.adapter;

import android.content.Context;

import com.obvador.app.platform.model.ContentBlock;

import java.util.List;

public interface AdapterFactory {
    ContentBlockAdapter createAdapter(Context context, List<ContentBlock> blocks);
}
