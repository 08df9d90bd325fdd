/*
 * RecyclerView adapter that shows a list of ContentBlock models, choosing each row's view class
 * from the block's type and binding the block into it. View creation first asks the
 * createCustomBlockView hook and falls back to a built-in switch, so subclasses can add new types
 * or take over existing ones. One list drives the item count, the view types and binding. Entering
 * edit mode takes cloned snapshots that cancelEdit restores.
 */
package com.obvador.app.platform.view.contentBlocks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.view.contentBlocks.BagItemContentBlock;
import com.obvador.app.platform.view.contentBlocks.BannerContentBlockView;
import com.obvador.app.platform.view.contentBlocks.ColorSwatchContentBlockView;
import com.obvador.app.platform.view.contentBlocks.DividerContentBlockView;
import com.obvador.app.platform.view.contentBlocks.DrawerMenuItemContentBlockView;
import com.obvador.app.platform.view.contentBlocks.HomeBannerContentBlockView;
import com.obvador.app.platform.view.contentBlocks.LinkContentBlockView;
import com.obvador.app.platform.view.contentBlocks.LinkWithImageContentBlockView;
import com.obvador.app.platform.view.contentBlocks.LoginContentBlockView;
import com.obvador.app.platform.view.contentBlocks.LogoutContentBlockView;
import com.obvador.app.platform.view.contentBlocks.ProductInfoContentBlock;
import com.obvador.app.platform.view.contentBlocks.RecentProductsContentBlock;
import com.obvador.app.platform.view.contentBlocks.ShareContentBlockView;
import com.obvador.app.platform.view.contentBlocks.SpaceBlockView;
import com.obvador.app.platform.view.contentBlocks.SwitchBlockView;
import com.obvador.app.platform.view.contentBlocks.TextCardBlockView;

import java.util.ArrayList;
import java.util.List;

public class ContentBlockAdapter extends RecyclerView.Adapter<ContentBlockAdapter.BlockViewHolder> implements BlockRemover {

    private static final String TAG = ContentBlockAdapter.class.getSimpleName();
    protected Context context;
    /**
     * Held by reference, not copied: removeBlock changes the caller's list, and setBlocks swaps in
     * a different list.
     */
    private List<ContentBlock> blocks;
    /**
     * Holds the same block objects as blocks when edit mode started, so edits made through the
     * views show up here; null until setEditMode(true).
     */
    private List<ContentBlock> editingBlocks;
    /**
     * Copies made by getClone when edit mode starts, kept as the pre-edit state for cancelEdit;
     * null until setEditMode(true).
     */
    private List<ContentBlock> clonedBlocks;

    public ContentBlockAdapter(Context context, List<ContentBlock> blocks) {
        this.context = context;
        this.blocks = blocks;
    }

    @Override
    public ContentBlockAdapter.BlockViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is the block's type from getItemViewType, so RecyclerView keeps a separate
        // recycle pool for each block type.
        ContentBlockView view = resolveBlockView(viewType, viewGroup);
        return new BlockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentBlockAdapter.BlockViewHolder blockViewHolder, int position) {
        blockViewHolder.bind(blocks.get(position));
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The raw type constant serves as the view type; resolveBlockView must recognise it or
        // view creation throws.
        return blocks.get(position).type;
    }

    @Override
    public void removeBlock(ContentBlock block) {
        // indexOf compares with equals; a block that is not in the list is ignored and nothing is
        // notified.
        int indexOf = blocks.indexOf(block);
        if (indexOf != -1) {
            // The parent id is read before removal so the sweep below can match siblings against
            // it.
            int blockIdParent = block.idParentContentBlock;
            blocks.remove(indexOf);
            notifyItemRemoved(indexOf);
            // also drop every block sharing the removed block's parent
            for (int i = blocks.size() - 1; i >= 0; i--) {
                // Walking from the end keeps the indices not yet visited valid after each remove,
                // and each notifyItemRemoved uses the index as it stands at that moment. Example:
                // in [A(parent 1), B(parent 2), C(parent 1)], removing A drops index 0 and leaves
                // [B, C]; the sweep then finds C at index 1 and removes it, leaving [B].
                if (blocks.get(i).idParentContentBlock == blockIdParent) {
                    blocks.remove(i);
                    notifyItemRemoved(i);
                }
            }
        }
    }

    public void setEditMode(boolean editMode) {
        // Each entry into edit mode starts fresh lists that replace any earlier snapshot. Leaving
        // edit mode keeps both lists, so getEditedBlocks still returns them.
        if (editMode) {
            editingBlocks = new ArrayList<>();
            clonedBlocks = new ArrayList<>();
        }
        for (ContentBlock block : blocks) {
            // The flag is set before getClone runs, so each clone is taken from a block that
            // already carries the new value.
            block.isEditMode = editMode;
            if (editMode) {
                editingBlocks.add(block);
                clonedBlocks.add(block.getClone());
            }

        }
        // A full rebind lets every visible view pick up the changed isEditMode flag.
        notifyDataSetChanged();
    }

    public void cancelEdit() {
        // Shows the pre-edit copies as the current list. An earlier setEditMode(true) is required,
        // because clonedBlocks starts out null.
        updateBlocks(clonedBlocks);
    }

    public void updateBlocks(List<ContentBlock> blocks) {
        setBlocks(blocks);
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifying; the caller must trigger a rebind, as updateBlocks does.
     */
    public void setBlocks(List<ContentBlock> blocks) {
        this.blocks = blocks;
    }

    public List<ContentBlock> getEditedBlocks() {
        return editingBlocks;
    }

    private ContentBlockView resolveBlockView(int viewType, ViewGroup container) {
        // The subclass hook runs first, so it can replace a built-in type as well as add new ones.
        ContentBlockView view = createCustomBlockView(viewType, container);
        if (view == null) {
            switch (viewType) {
                case ContentBlock.TYPE_HOME_BANNER:
                    view = new HomeBannerContentBlockView(context, container);
                    break;
                case ContentBlock.TYPE_LINK_WITH_IMAGE_VIEW:
                    view = new LinkWithImageContentBlockView(context, container);
                    break;
                case ContentBlock.TYPE_SWITCH:
                    view = new SwitchBlockView(context, container);
                    break;
                case ContentBlock.TYPE_COLOR_SWATCHES:
                    view = new ColorSwatchContentBlockView(context, container);
                    break;
                case ContentBlock.TYPE_PDP_INFO_ITEM:
                    view = new ProductInfoContentBlock(context, container);
                    break;
                case ContentBlock.TYPE_TITLE:
                // Titles and descriptions share the text card view.
                case ContentBlock.TYPE_DESCRIPTION:
                    view = new TextCardBlockView(context, container);
                    break;
                case ContentBlock.TYPE_LINK:
                    view = new LinkContentBlockView(context, container);
                    break;
                case ContentBlock.TYPE_LOGOUT_BUTTON:
                    view = new LogoutContentBlockView(context, container);
                    break;
                case ContentBlock.TYPE_SPACE:
                    view = new SpaceBlockView(context, container);
                    break;
                case ContentBlock.TYPE_DIVIDER:
                    view = new DividerContentBlockView(context, container);
                    break;
                case ContentBlock.TYPE_LOGIN_AND_REGISTER:
                    view = new LoginContentBlockView(context, container);
                    break;
                case ContentBlock.TYPE_SHARE:
                    view = new ShareContentBlockView(context, container);
                    break;
                case ContentBlock.TYPE_BANNER:
                    view = new BannerContentBlockView(context, container);
                    break;
                case ContentBlock.TYPE_BAG_ITEM:
                    // Bag items receive this adapter as their BlockRemover, which lets them call
                    // removeBlock.
                    view = new BagItemContentBlock(context, container, this);
                    break;
                case ContentBlock.TYPE_DRAWER_MENU:
                    view = new DrawerMenuItemContentBlockView(context, container);
                    break;
                case ContentBlock.TYPE_RECENT_PRODUCTS:
                    view = new RecentProductsContentBlock(context, container);
                    break;
                // Any type that neither the hook nor this switch handles fails as soon as its view
                // is created.
                default:
                    throw new IllegalArgumentException("Content Block type is not supported : " + viewType);
            }
        }
        return view;
    }

    /**
     * The default returns null, which leaves every type to the built-in switch; override it to
     * return views for custom types.
     */
    protected ContentBlockView createCustomBlockView(int viewType, ViewGroup container) {
        Log.d(TAG, "createCustomContentBlock: ");
        return null;
    }

    /**
     * The constructor is private, so only the enclosing adapter creates holders; the item view is
     * the block view's inflated root.
     */
    public class BlockViewHolder extends RecyclerView.ViewHolder {
        ContentBlockView blockView;

        private BlockViewHolder(ContentBlockView blockView) {
            // getView must already return a view here, so each block view has to inflate in its
            // constructor.
            super(blockView.getView());
            this.blockView = blockView;
        }

        private void bind(ContentBlock block) {
            blockView.bind(block);
        }
    }
}
