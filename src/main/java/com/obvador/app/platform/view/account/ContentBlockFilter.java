package com.obvador.app.platform.view.account;

import android.content.Context;

import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.view.base.ContentBlockBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds only the content blocks flagged for the current sign-in state.
 */
public class ContentBlockFilter extends ContentBlockBuilder {

    private final List<ContentBlock> contentBlocks;

    public ContentBlockFilter(Context context, List<ContentBlock> contentBlocks) {
        super(context);
        this.contentBlocks = contentBlocks;
    }

    @Override
    public final List<ContentBlock> buildBlocks() {
        List<ContentBlock> filteredContentBlocks;
        // The state is read when the blocks are built, not when the filter is created.
        if (AppPreferences.hasCredentials()) {
            filteredContentBlocks = filterForLoggedIn(contentBlocks);
        } else {
            filteredContentBlocks = filterForLoggedOut(contentBlocks);
        }

        return filteredContentBlocks;
    }

    /**
     * Filter the contentBlocks to be displayed for a logged in user
     *
     * @param contentBlocks the contentBlocks to filter
     * @return the filtered contentBlocks
     */
    protected ArrayList<ContentBlock> filterForLoggedIn(List<ContentBlock> contentBlocks) {
        // A new list is returned, so the input list is never changed.
        ArrayList<ContentBlock> filteredContentBlocks = new ArrayList<>();
        for (ContentBlock contentBlock : contentBlocks) {
            if (contentBlock.isAvailableForLoggedIn) {
                filteredContentBlocks.add(contentBlock);
            }
        }
        return filteredContentBlocks;
    }

    /**
     * Filter the contentBlocks to be displayed for a logged out user
     *
     * @param contentBlocks the contentBlocks to filter
     * @return the filtered contentBlocks
     */
    protected ArrayList<ContentBlock> filterForLoggedOut(List<ContentBlock> contentBlocks) {
        ArrayList<ContentBlock> filteredContentBlocks = new ArrayList<>();
        for (ContentBlock contentBlock : contentBlocks) {
            if (contentBlock.isAvailableForLoggedOut) {
                filteredContentBlocks.add(contentBlock);
            }
        }
        return filteredContentBlocks;
    }
}
