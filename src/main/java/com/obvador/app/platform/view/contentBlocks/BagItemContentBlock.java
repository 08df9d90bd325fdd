/*
 * Renders one shopping-bag entry as a content block. The constructor inflates the row and binds
 * its views. bind reads the BagItem from the block's extraData and fills the image, brand, title,
 * size and color, price lines, quantity controls and delete button. The block's isEditMode flag
 * decides which controls appear: outside edit mode the row opens the product page and shows a
 * quantity line, and inside it the quantity selector and delete button show instead. Confirming a
 * delete sets the item's quantity to 0 and hands the block to the BlockRemover.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.BagItem;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Prices;
import com.obvador.app.platform.model.ProductSize;
import com.obvador.app.platform.util.DialogBuilder;
import com.obvador.app.platform.util.StringUtils;
import com.obvador.app.platform.view.common.BrandTextView;
import com.obvador.app.platform.view.common.ProgressImageView;
import com.obvador.app.platform.view.contentBlocks.adapter.BlockRemover;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;
import com.obvador.app.platform.view.contentBlocks.component.QuantitySelector;
import com.obvador.app.platform.view.modularPDP.ModularPDPActivity;

public class BagItemContentBlock extends ContentBlockView {

    private View container;
    private ProgressImageView progressImageView;
    private BrandTextView brandView;
    private TextView titleView;
    private TextView sizeColorView;
    private TextView quantityView;
    private QuantitySelector quantitySelector;
    private TextView subtotalView;
    private ImageView deleteButton;
    private TextView outOfStockView;

    private BagItem bagItem;
    /**
     * Supplied by the owner of the block list; it receives this block once the user confirms
     * deletion.
     */
    private BlockRemover blockRemover;

    public BagItemContentBlock(final Context context, final ViewGroup viewGroup, final BlockRemover blockRemover) {
        super(context);
        //Keeping the remover
        this.blockRemover = blockRemover;

        //Inflating layout
        inflateView(context, R.layout.content_block_bag_item, viewGroup);
        bindViews();
    }

    @Override
    public void bind(final ContentBlock block) {
        super.bind(block);
        // extraData must hold a BagItem or the cast throws. The field is replaced on every bind,
        // so listeners attached later read the latest item.
        bagItem = ((BagItem) block.extraData);
        setupContent();
    }

    /*******************
     * Setup
     **********************/

    private void bindViews() {
        container = view.findViewById(R.id.bag_item_container);
        progressImageView = (ProgressImageView) view.findViewById(R.id.bag_item_progress_image_view);
        brandView = (BrandTextView) view.findViewById(R.id.bag_item_brand_text_view);
        titleView = (TextView) view.findViewById(R.id.bag_item_title_text_view);
        sizeColorView = (TextView) view.findViewById(R.id.bag_item_size_color_text_view);
        quantityView = (TextView) view.findViewById(R.id.bag_item_quantity_text_view);
        quantitySelector = (QuantitySelector) view.findViewById(R.id.bag_item_quantity_selector);
        subtotalView = (TextView) view.findViewById(R.id.bag_item_subtotal_text_view);
        deleteButton = (ImageView) view.findViewById(R.id.bag_item_delete_image_view);
        outOfStockView = (TextView) view.findViewById(R.id.bag_item_out_of_stock_text_view);
    }

    /*******************
     * Bind
     **********************/

    private void setupContent() {
        // Without a product nothing is updated, so the views keep whatever an earlier bind put in
        // them.
        if (bagItem.product != null) {
            setupClickListener();

            progressImageView.setImage(bagItem.product.thumbnailUrl);
            brandView.setupBrand(bagItem.product.brand);
            titleView.setText(StringUtils.format(bagItem.product.title));
            setupSizeColor();
            setupPriceInfo();
            setupQuantitySelector();
            setupDeleteButton();
        }
    }

    private void setupClickListener() {
        // Edit mode is read at bind time to decide whether the row is clickable at all.
        if (block.isEditMode) {
            disableClick();
        } else {
            container.setClickable(true);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The flag is checked again when tapped, because the listener reads the block
                    // at click time rather than at bind time.
                    if(block.isEditMode){
                        //Avoid click if in edit mode
                        return;
                    }
                    final Intent intent = ModularPDPActivity.createIntent(context, bagItem.product);
                    context.startActivity(intent);
                }
            });
        }
    }

    private void disableClick() {
        container.setOnClickListener(null);
        container.setClickable(false);
    }

    private void setupSizeColor() {
        ProductSize productSize = bagItem.product.getProductSize(bagItem.productSizeID);

        // A size ID that matches no size leaves the previous text in place. Otherwise the text
        // reads like "M Blue".
        if (productSize != null) {
            sizeColorView.setText(productSize.size + " " + bagItem.product.color);
        }
    }

    private void setupPriceInfo() {
        Prices prices = new Prices(bagItem.product);

        // The same format string is used for the unit price and the subtotal.
        final String stringFormat = BaseApplication.getAppConfig().getProductPriceStringFormatPLP();

        final float unitPrice = prices.getFinalPrice();

        // The out-of-stock label depends only on availability, not on edit mode.
        outOfStockView.setVisibility(bagItem.isAvailable ? View.GONE : View.VISIBLE);

        quantityView.setVisibility(block.isEditMode ? View.GONE : View.VISIBLE);

        // title_quantity receives the quantity and the formatted unit price as its two arguments.
        quantityView.setText(context.getResources().getString(R.string.title_quantity, bagItem.quantity, String.format(stringFormat, unitPrice)));

        // The subtotal is the quantity times the final unit price, computed as a float. For
        // example, a quantity of 3 and a price of 19.99 give about 59.97 before formatting.
        String subtotal = String.format(stringFormat, bagItem.quantity * unitPrice);
        subtotalView.setText(subtotal);
    }

    private void setupQuantitySelector() {
        // The selector and delete button show only in edit mode, and the quantity line only
        // outside it.
        quantitySelector.setVisibility(block.isEditMode ? View.VISIBLE : View.GONE);
        quantitySelector.setupView(bagItem);
    }

    private void setupDeleteButton() {
        deleteButton.setVisibility(block.isEditMode ? View.VISIBLE : View.GONE);
        // The delete handler is attached even while the button is hidden.
        setupDeleteClick();
    }

    private void setupDeleteClick() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The item is removed only on the positive button; the negative button leaves
                // everything as it was.
                DialogBuilder.showDialogWithMessageResource(context, R.string.title_delete_item_bag, R.string.message_delete_item_bag, R.string.action_yes, R.string.action_no, new DialogBuilder.DialogButtonCallback() {
                    @Override
                    public void onPositive(final DialogInterface dialogInterface, final int i) {
                        deleteItem();
                    }

                    @Override
                    public void onNegative(final DialogInterface dialogInterface, final int i) {
                        //Ignore
                    }
                });
            }
        });
    }

    /*******************
     * Actions
     **********************/

    private void deleteItem() {
        ((BagItem) block.extraData).quantity = 0;
        // Quantity is zeroed on the same BagItem object held in extraData before removal, so
        // anything else holding that object sees 0.
        blockRemover.removeBlock(block);
    }
}
