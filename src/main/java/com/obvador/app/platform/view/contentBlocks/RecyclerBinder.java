/*
 * Contract for attaching behaviour to a RecyclerView and releasing it later.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.support.v7.widget.RecyclerView;

public interface RecyclerBinder {
    void release();

    void attach(RecyclerView recyclerView);
}
