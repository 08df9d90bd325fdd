package com.obvador.app.platform.view.contentBlocks.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.BagItem;
import com.obvador.app.platform.util.ViewUtils;

/**
 * Quantity selector component
 */
public class QuantitySelector extends LinearLayout {
    private Context context;
    private View rootView;
    private ImageView minusImageView;
    private ImageView plusImageView;
    private TextView quantityTextView;
    private BagItem bagItem;

    public QuantitySelector(Context context) {
        super(context);
        this.context = context;
        inflateLayout(context);
        bindViews();
    }

    public QuantitySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(context);
        bindViews();
    }

    /**
     * Inflate the quantity selector in the XML layout
     *
     * @param context The current application context
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.component_quantity_selector, this, true);
    }

    /**
     * Bind the views
     */
    private void bindViews() {
        minusImageView = (ImageView) rootView.findViewById(R.id.component_quantity_selector_minus_image_view);
        plusImageView = (ImageView) rootView.findViewById(R.id.component_quantity_selector_plus_image_view);
        quantityTextView = (TextView) rootView.findViewById(R.id.component_quantity_selector_quantity_text_view);
    }

    /**
     * Setup the component with the specified {@link BagItem}
     *
     * @param item The bag item
     */
    public void setupView(final BagItem item) {
        // The item is kept so that setQuantity writes back into it and the minus guard reads its
        // current quantity.
        bagItem = item;

        quantityTextView.setText(String.valueOf(item.quantity));

        minusImageView.setImageDrawable(ViewUtils.tintDrawable(context,
                R.drawable.ic_remove_black_24dp, R.color.colorAccent));

        minusImageView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The quantity never drops below 1 from this button. A value already at 0 or below
                // is not at the minimum of 1, so it can still be decremented.
                if (!isMinimumQuantity()) {
                    // The pre-decrement changes item.quantity before setQuantity stores the same
                    // value again. The display and the item therefore stay equal.
                    setQuantity(--item.quantity);
                }
            }
        });

        plusImageView.setImageDrawable(ViewUtils.tintDrawable(context,
                R.drawable.ic_add_black_24dp, R.color.colorAccent));

        plusImageView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // There is no upper bound, so repeated taps keep incrementing with no cap short of
                // int overflow.
                setQuantity(++item.quantity);
            }
        });
    }

    /**
     * Set the quantity in the component
     *
     * @param quantity The quantity to set
     */
    public void setQuantity(int quantity) {
        // This only updates the display when setupView has not been called. Once an item is bound,
        // the value is also written into that item.
        quantityTextView.setText(String.valueOf(quantity));
        if (bagItem != null) {
            bagItem.quantity = quantity;
        }
    }

    /**
     * Checks if the bag items' quantity is the minimum possible
     *
     * @return True if the quantity is the minimum and false otherwise
     */
    private boolean isMinimumQuantity() {
        // This reads bagItem without a null check, so it is only reached from the listener
        // installed in setupView, after bagItem is set.
        return bagItem.quantity == 1;
    }
}
