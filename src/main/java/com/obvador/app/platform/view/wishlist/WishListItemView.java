/*
 * Builds and fills one wish-list row: the constructor inflates item_wish_list and looks up its
 * subviews, and setProduct then shows a product's image, brand, title and prices and wires the
 * clicks. A row click opens a product list for group products and product details otherwise. The
 * delete icon asks for confirmation, starts the server removal and tells the delete listener at
 * once, while the id set in WishListPreferences changes only when the request completes. Protected
 * hooks let subclasses change inflation, view lookup, prices and the add-to-bag button.
 */
package com.obvador.app.platform.view.wishlist;

import com.obvador.app.platform.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Subscription;

import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.Prices;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.WishListApi;
import com.obvador.app.platform.util.DialogBuilder;
import com.obvador.app.platform.util.DialogUtils;
import com.obvador.app.platform.util.StringUtils;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.common.BrandTextView;
import com.obvador.app.platform.view.common.ProgressImageViewAspectRatio;
import com.obvador.app.platform.view.modularPDP.ModularPDPActivity;
import com.obvador.app.platform.view.prices.NormalPriceTextView;
import com.obvador.app.platform.view.prices.SpecialPriceTextView;
import com.obvador.app.platform.view.product.plp.ProductListActivity;

public class WishListItemView {
    private ProgressImageViewAspectRatio image;
    private BrandTextView brandView;
    private TextView titleView;
    protected NormalPriceTextView normalPrice;
    protected SpecialPriceTextView specialPrice;
    private ImageView deleteButton;
    protected WishListAddToBagButton addToBagButton;

    protected Context context;
    protected Product product;
    private View rootView;
    private ItemDeleteListener deleteListener;

    /**
     * Order matters: inflateView needs context and bindViews needs the inflated root. Both are
     * overridable and run from this constructor, so a subclass override runs before that
     * subclass's own fields are initialized.
     */
    public WishListItemView(ViewGroup parent, ItemDeleteListener listener) {
        context = parent.getContext();
        this.deleteListener = listener;
        rootView = inflateView(parent);
        bindViews(rootView);
    }

    protected View inflateView(ViewGroup parent) {
        // attachToRoot is false, so the row gets the parent's layout params but is left for the
        // caller, such as a RecyclerView, to add.
        return LayoutInflater.from(context).inflate(R.layout.item_wish_list, parent, false);
    }

    /**
     * Every id must exist in the inflated layout, or the field stays null and bindData throws
     * later; the add-to-bag view must be a WishListAddToBagButton, since findViewById's result is
     * cast to the field type.
     */
    protected void bindViews(View view) {
        image = view.findViewById(R.id.item_wish_list_progress_image_view);
        brandView = view.findViewById(R.id.item_wish_list_brand_text_view);
        titleView = view.findViewById(R.id.item_wish_list_title_text_view);
        normalPrice = view.findViewById(R.id.item_wish_list_normal_price_text_view);
        specialPrice = view.findViewById(R.id.item_wish_list_special_price_text_view);
        deleteButton = view.findViewById(R.id.item_wish_list_delete_image_view);
        addToBagButton = view.findViewById(R.id.item_wish_list_add_to_bag_button);
    }

    /**
     * Binds the data from the product to this view
     *
     * @param product the product
     */
    public void setProduct(Product product) {
        // A null product is ignored, so the row keeps showing and acting on whatever product was
        // bound before.
        if (product != null) {
            this.product = product;
            bindData();
        }
    }

    /**
     * Return rootView
     *
     * @return the root view
     */
    public View getRootView() {
        return rootView;
    }

    protected void bindData() {
        // Listeners are reinstalled on every bind and read the product field when clicked, so
        // after recycling they act on the newly bound product.
        setupItemClick();
        image.setImage(product.thumbnailUrl);
        brandView.setupBrand(product.brand);
        titleView.setText(StringUtils.format(product.title));

        Prices prices = new Prices(product);
        setPrices(prices);
        setupDeleteClick();
        updateAddToBagButton();
    }

    protected void updateAddToBagButton() {
        // Group products get no add-to-bag button; otherwise the button receives the context and
        // product it later uses to fetch details.
        if (product.isGroupProduct()) {
            addToBagButton.setVisibility(View.GONE);
        } else {
            addToBagButton.setVisibility(View.VISIBLE);
            addToBagButton.bind(context, product);
        }
    }

    protected void setPrices(Prices prices) {
        normalPrice.setPrice(prices);
        specialPrice.setPrice(prices);
    }

    /**
     * Sets the action when clicking on a product
     */
    private void setupItemClick() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.isGroupProduct()) {
                    Intent intent = ProductListActivity.createProductIntent(context, 4, product);
                    context.startActivity(intent);
                } else {
                    Intent intent = ModularPDPActivity.createIntent(context, product);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * The action for when clicking on the delete icon
     */
    private void setupDeleteClick() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBuilder.showDialogWithMessageResource(context, R.string.title_delete_item_bag,
                        R.string.message_delete_item_wish_list, R.string.action_yes, R.string.action_no, new DialogBuilder.DialogButtonCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        // The listener is notified right away, without waiting for the request, so
                        // the row leaves the list even if the server call later fails.
                        removeFromWishList(product.id);
                        deleteListener.onProductDeleted(product);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog, int which) {
                    }
                });
            }
        });
    }

    /**
     * Removes an item from the wish list on the server and, once completed, locally
     *
     * @param id the id of the product to remove
     */
    private void removeFromWishList(final int id) {

        // The loading dialog stays up until the request terminates, by completion or error.
        final ProgressDialog dialog = DialogUtils.showProgressDialog(context, context.getResources().getString(R.string.message_loading));

        Subscription subscription = WishListApi.WishListApiHelper.removeFromWishList(id)
                .doAfterTerminate(() -> DialogUtils.dismissDialog(dialog))
                .subscribe(new ErrorSubscriber<Message>(context) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        WishListPreferences.removeId(id);
                    }
                });

        ((BaseActivity) context).subscriptions.add(subscription);
    }

    /**
     * Called once for each confirmed delete, with the product the row held when the positive
     * button was chosen.
     */
    public interface ItemDeleteListener {
        /**
         * Notifies the listener that the given product has been deleted
         *
         * @param product the deleted product
         */
        void onProductDeleted(Product product);
    }
}
