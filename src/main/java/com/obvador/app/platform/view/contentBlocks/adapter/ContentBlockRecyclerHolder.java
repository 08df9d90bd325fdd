/*
 * Builds and owns a RecyclerView that lays ContentBlocks out in a grid, using an adapter from the
 * application's content block provider. createRecyclerView must run first, because it creates the
 * adapter that the edit-mode, cancel and block-list methods delegate to. Span sizes are looked up
 * for each position, which lets home banners stretch across several columns.
 */
package com.obvador.app.platform.view.contentBlocks.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ContentBlock;

import java.util.List;

public class ContentBlockRecyclerHolder {

    private static final String TAG = ContentBlockRecyclerHolder.class.getSimpleName();
    public ContentBlockAdapter adapter;
    protected Context context;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Column count for the grid. It is read only when createRecyclerView builds the layout
     * manager, so setSpanCount must be called before that.
     */
    private int spanCount = 1;

    public ContentBlockRecyclerHolder(Context context) {
        this.context = context;
    }

    public RecyclerView createRecyclerView(final List<ContentBlock> blocks, ViewGroup parent) {
        // Inflated against parent only to get layout params; the view is not attached, so the
        // caller adds the returned RecyclerView.
        recyclerView = (RecyclerView) LayoutInflater.from(context)
                .inflate(R.layout.content_block_parent_recycler_view, parent, false);

        adapter = createAdapter(blocks);
        recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(context, spanCount);
        // Runs after the adapter is created, because the lookup reads view types from it.
        configureSpanSizes(blocks);
        recyclerView.setLayoutManager(layoutManager);

        //disable blinking item when modified
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        return recyclerView;
    }

    private void configureSpanSizes(final List<ContentBlock> blocks) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCountItem;
                // Home banners set their own width in spans; every other block takes one span. A
                // spanCountItem larger than the span count is not clamped here.
                switch (adapter.getItemViewType(position)) {
                    case ContentBlock.TYPE_HOME_BANNER:
                        // Example: with spanCount 2, a banner with spanCountItem 2 fills a whole
                        // row, while other blocks sit two to a row.
                        spanCountItem = blocks.get(position).spanCountItem;
                        break;
                    default:
                        spanCountItem = 1;
                }
                return spanCountItem;
            }
        });
    }

    protected ContentBlockAdapter createAdapter(List<ContentBlock> blocks) {
        return BaseApplication.getContentBlockProvider().createAdapter(context, blocks);
    }

    public void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
    }

    public void cancelEdit() {
        // Restores the snapshot first, then clears the edit flag on the restored blocks and
        // rebinds.
        adapter.cancelEdit();
        adapter.setEditMode(false);
    }

    public List<ContentBlock> getBlocks() {
        // Returns the adapter's edit list, which stays null until edit mode has been entered at
        // least once.
        return adapter.getEditedBlocks();
    }

    public void setBlocks(List<ContentBlock> blocks) {
        adapter.updateBlocks(blocks);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
