/*
 * Rewrites the display fields of every content block on every onboarding page in place, choosing
 * the style by block type. Title blocks become centred, bold text at size 21 in the accent colour.
 * Description blocks have their text copied into the title and are shown centred, at size 16, in
 * black. Banners only lose their title, and any other type only has its gravity reset.
 */
package com.obvador.app.platform.view.main.onboarding;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Onboarding;

import java.util.List;

public class ContentBlockStyler {
    /**
     * Nothing is returned, so callers see the changes through the same list they passed in. The
     * context is only read for title blocks, to resolve the accent colour resource.
     */
    public void applyStyles(Context context, List<Onboarding> pages){

        for(Onboarding page: pages){
            List<ContentBlock> contentBlocks = page.contentBlocks;

            for(ContentBlock contentBlock: contentBlocks){
                switch (contentBlock.type) {
                    case ContentBlock.TYPE_TITLE:
                        applyTitleStyle(context, contentBlock);
                        break;
                    case ContentBlock.TYPE_BANNER:
                        // A banner only has its title blanked; its other fields are left as
                        // received.
                        clearTitle(context, contentBlock);
                        break;
                    case ContentBlock.TYPE_DESCRIPTION:
                        applyDescriptionStyle(context, contentBlock);
                        break;
                    default:
                        applyDefaultStyle(context, contentBlock);
                }
            }
        }
    }

    private void applyDefaultStyle(Context context, ContentBlock block) {
        // Zero is Gravity.NO_GRAVITY, so no alignment is forced on the block.
        block.textGravity = 0;
    }


    private void applyTitleStyle(Context context, ContentBlock block){
        block.textGravity = Gravity.CENTER;
        block.titleFontSize = 21;
        block.textColor = ContextCompat.getColor(context, R.color.colorAccent);
        block.backgroundColour = Color.TRANSPARENT;
        block.isBold = true;
    }

    private void applyDescriptionStyle(Context context, ContentBlock block){
        // Copies the description into the title so that the block carries it as its title text.
        // The description field itself is left unchanged.
        block.title = block.description;
        block.textGravity = Gravity.CENTER;
        block.titleFontSize = 16;
        block.textColor = Color.BLACK;
        block.backgroundColour = Color.TRANSPARENT;
    }

    private void clearTitle(Context context, ContentBlock block){
        block.title = "";
    }
}
