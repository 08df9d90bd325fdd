/*
 * Shows one category row of a drawer menu, made of an optional image, a title, a loading spinner
 * and an arrow for categories with children. The row's look comes from the ContentBlock and from
 * the Category in its extraData, whose status (closed, opened or loading) picks the font, spinner
 * and arrow rotation. Category.previousStatus is state shared with the click handler. The arrow
 * animates when status and previousStatus differ, and the animation's end copies status into
 * previousStatus. Clicks are acted on only when the two match. A click either asks the block's
 * CategoryClickListener to expand or collapse the category, or opens the block link for a closed
 * category with no children.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Category;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.util.TextSizeCache;
import com.obvador.app.platform.util.deeplink.DeepLinkRouter;
import com.obvador.app.platform.view.common.ProgressImageView;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;
import com.obvador.app.platform.view.main.category.CategoryClickListener;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Drawer Menu Item Content Block View
 * <p>
 * Binds category visual state (font, progress, arrow) and
 * toggles expansion and collapse of the category on click.
 * Category status: 0 collapsed, 1 expanded, 2 loading.
 **/

public class DrawerMenuItemContentBlockView extends ContentBlockView {

    private ProgressImageView image;
    private ImageView arrowImage;
    private TextView titleText;
    private ProgressBar progressBar;
    private Category category;

    public DrawerMenuItemContentBlockView(Context context, ViewGroup parent) {
        super(context);

        inflateView(context, R.layout.content_block_drawer_menu_item, parent);
        findViews();
        // The app configuration decides once, at construction, whether the category image is
        // shown; currentLayoutParams later reads this visibility to choose whose layout params get
        // the default margins.
        if (!BaseApplication.getAppConfig().getShowCategoryImages()) {
            image.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        image = (ProgressImageView) view
                .findViewById(R.id.content_block_drawer_menu_item_progress_image_view);
        titleText = (TextView) view.findViewById(R.id.content_block_drawer_menu_item_text_view);
        progressBar = (ProgressBar) view.findViewById(R.id.content_block_drawer_menu_item_progress_bar);
        arrowImage = (ImageView) view.findViewById(R.id.content_block_drawer_menu_item_arrow_image_view);
    }

    @Override
    public void bind(ContentBlock block) {
        super.bind(block);

        // Every block bound here must carry a Category in extraData: another type throws
        // ClassCastException, and null fails at the first status read in bindFont.
        category = (Category) block.extraData;

        bindPicture(block);
        bindTitleViews();
        bindProgress();
        bindArrow();
        bindClick();
    }

    private void bindPicture(ContentBlock block) {
        image.setImage(block.pictureURL);
    }

    /**
     * Text, size, color and font each have a fallback branch, so a block without its own value
     * resets them to defaults instead of keeping the previous block's.
     */
    private void bindTitleViews() {
        bindTitle();
        bindTextSize();
        bindTextColor();
        bindFont();
        applyMargins();
    }

    /**
     * A block margin is applied as padding inside the title. Without one, the padding is cleared
     * and activity_horizontal_margin is set as the margin on all four sides of the view that
     * currentLayoutParams picks.
     */
    private void applyMargins() {
        final RelativeLayout.LayoutParams lp = currentLayoutParams();

        if(block.margin != null) {
            titleText.setPadding(block.margin.getDPMarginStart(),
                    block.margin.getDPMarginTop(),
                    block.margin.getDPMarginEnd(),
                    block.margin.getDPMarginBottom());
        } else {
            int margin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
            titleText.setPadding(0, 0, 0, 0);

            lp.setMargins(margin, margin, margin, margin);
        }
    }

    /**
     * Returns the image's params while the image is visible and the title's otherwise; the chosen
     * view must sit in a RelativeLayout, or the cast throws.
     */
    private RelativeLayout.LayoutParams currentLayoutParams() {
        return image.getVisibility() == View.VISIBLE
                ? ((RelativeLayout.LayoutParams) image.getLayoutParams())
                : ((RelativeLayout.LayoutParams) titleText.getLayoutParams());
    }

    private void bindTitle() {
        if (!TextUtils.isEmpty(block.title)) {
            titleText.setText(block.title);
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setText("");
        }
    }

    private void bindTextSize() {
        if(block.titleFontSize != null){
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, block.titleFontSize);
        }
        else{
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeCache.getSubTitleTextSize(context));
        }
    }

    private void bindTextColor() {
        if(block.textColor != null){
            titleText.setTextColor(block.textColor);
        }
        else{
            titleText.setTextColor(ContextCompat.getColor(context,
                    R.color.textColorTitleWithLightColorBackground));
        }
    }

    /**
     * Only an opened category gets the bold font; any other status, loading included, uses the
     * regular one.
     */
    private void bindFont() {
        if(category.getStatus() == Category.STATUS_OPENED) {
            CalligraphyUtils.applyFontToTextView(context, titleText, context.getString(R.string.font_bold));
        } else {
            CalligraphyUtils.applyFontToTextView(context, titleText, context.getString(R.string.font_regular));
        }
    }

    private void bindProgress() {
        if (category.getStatus() == Category.STATUS_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void bindArrow() {
        if ( ! category.hasSubCategory) {
            arrowImage.setVisibility(View.GONE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            rotateArrow();

            if (shouldAnimateArrow()) {
                animateArrow();
            }
        }

    }

    private void rotateArrow() {
        if (category.getStatus() == Category.STATUS_OPENED) {
            arrowImage.setRotation(180f);
        } else {
            arrowImage.setRotation(0f);
        }
    }

    /**
     * True only after a status change that has not yet been animated, and never while loading. For
     * example, previousStatus closed with status opened animates. Closed to loading does not
     * animate, and previousStatus stays closed until a later bind with a settled status.
     */
    private boolean shouldAnimateArrow() {
        return category.getStatus() != category.previousStatus
                && category.getStatus() != Category.STATUS_LOADING;
    }

    private void animateArrow() {
        // A category that has just closed turns from 180 to 360 degrees, which looks the same as
        // the static 0 of a closed row. One that has just opened turns from 0 to 180, matching the
        // static opened rotation, so both turns go the same way.
        final float start = category.getStatus() == Category.STATUS_CLOSED ? 180f : 0f;

        final ValueAnimator animator = ValueAnimator.ofFloat(start, start + 180f);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                arrowImage.setRotation(value);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Marks the change as animated. After this, a later bind does not animate again,
                // and the click handler, which ignores taps while status and previousStatus
                // differ, accepts taps again.
                category.previousStatus = category.getStatus();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    private void bindClick() {
        // Rows without a link get no handler, so even a category with children needs a non-empty
        // link to be expanded by tapping.
        if (!TextUtils.isEmpty(block.link)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Acting only when status equals previousStatus keeps a tap from toggling the
                    // category again before its last change has been shown by the arrow animation.
                    if (category.getStatus() == category.previousStatus) {

                        final CategoryClickListener categoryListener = getCategoryListener();

                        // A closed category with children asks the listener to toggle it, and a
                        // closed one without children opens the block link. An opened category
                        // asks the listener to collapse it, and loading does nothing.
                        switch (category.getStatus()) {

                            case Category.STATUS_CLOSED:
                                if (category.hasSubCategory) {
                                    categoryListener.onCategoryToggle(category.categoryId);
                                } else {
                                    openLink();
                                }
                                break;

                            case Category.STATUS_OPENED:
                                categoryListener.onCategoryCollapse(category.categoryId);
                                break;

                            default:
                                // Nothing
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the listener from the block. If it is not a CategoryClickListener, the cast error is
     * rethrown with a message naming both classes.
     */
    private CategoryClickListener getCategoryListener() {
        try {
            return (CategoryClickListener) block.listener;
        } catch (ClassCastException e) {
            throw new ClassCastException("Contentblock must have "
                    + CategoryClickListener.class.getSimpleName()
                    + " in order to use " + DrawerMenuItemContentBlockView.class.getSimpleName());
        } catch (NullPointerException e) {
            throw new NullPointerException("Contentblock must have "
                    + CategoryClickListener.class.getSimpleName()
                    + " in order to use " + DrawerMenuItemContentBlockView.class.getSimpleName());
        }
    }

    private void openLink() {
        DeepLinkRouter deepLinkRouter = new DeepLinkRouter(context);
        deepLinkRouter.openLink(1, block.link);
    }
}
