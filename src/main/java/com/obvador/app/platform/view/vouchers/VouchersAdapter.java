/*
 * Shows a list of vouchers as RecyclerView rows, each with discount, name, formatted end date, an
 * expiring-soon badge and in-store and apply-to-bag buttons. onCreateViewHolder inflates a row
 * into a VoucherViewHolder, the untyped onBindViewHolder casts and delegates to the typed
 * overload, and bind copies one voucher into the row's views. The context given to the constructor
 * goes to each row's VoucherApplyToBagButton, and tapping a row opens VoucherDetailsActivity for
 * that voucher.
 */
package com.obvador.app.platform.view.vouchers;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.Voucher;
import com.obvador.app.platform.util.DateFormatUtils;

import java.util.List;

public class VouchersAdapter extends RecyclerView.Adapter {

    /**
     * Handed to every apply-to-bag button during bind; strings and the details intent use the row
     * view's own context instead.
     */
    private Context context;
    private List<Voucher> vouchers;

    // Delegates to the typed view holder method
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder always builds a VoucherViewHolder.
        onBindViewHolder((VoucherViewHolder) holder, position);
    }

    public VouchersAdapter(final Context context, final List<Voucher> vouchers) {
        this.context = context;
        this.vouchers = vouchers;
    }

    public VoucherViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vouchers_row_item, parent, false);
        return new VoucherViewHolder(itemView);
    }

    public void onBindViewHolder(final VoucherViewHolder holder, final int position) {
        holder.bind(vouchers.get(position));
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    public class VoucherViewHolder extends RecyclerView.ViewHolder {

        private View containerView;
        private TextView discountTextView;
        private TextView nameTextView;
        private TextView endDateTextView;
        private TextView expiresSoonTextView;
        private Button useInStoreButton;
        private VoucherApplyToBagButton applyToBagButton;

        public VoucherViewHolder(final View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.vouchers_row_item_container_view);
            discountTextView = (TextView) itemView.findViewById(R.id.vouchers_row_item_discount_text_view);
            nameTextView = (TextView) itemView.findViewById(R.id.vouchers_row_item_name_text_view);
            endDateTextView = (TextView) itemView.findViewById(R.id.vouchers_row_item_end_date_text_view);
            expiresSoonTextView = (TextView) itemView.findViewById(R.id.vouchers_row_item_expires_soon_text_view);
            useInStoreButton = (Button) itemView.findViewById(R.id.vouchers_row_item_use_in_store_button);
            applyToBagButton = (VoucherApplyToBagButton) itemView.findViewById(R.id.vouchers_row_item_apply_to_bag_button);
        }

        /**
         * Every view is set on every call, including empty text and GONE states, because a holder
         * is reused for other vouchers and would otherwise show leftovers from the last one.
         */
        public void bind(final Voucher voucher) {
            discountTextView.setText(voucher.discountValue != null ? voucher.discountValue : "");
            nameTextView.setText(voucher.name != null ? voucher.name : "");
            // The raw end date is converted from the input pattern to the display pattern, both
            // read from AppCloudSettings; an empty result leaves the end-date line blank rather
            // than showing the label alone.
            final String endDate = DateFormatUtils.formatDate(voucher.endDate,
                    AppCloudSettings.getString(R.string.voucherEndDateFormat),
                    AppCloudSettings.getString(R.string.voucherEndDateDisplayFormat));
            endDateTextView.setText(!TextUtils.isEmpty(endDate) ?
                    endDateTextView.getContext().getString(R.string.featured_vouchers_end_date, endDate) : "");
            expiresSoonTextView.setVisibility(voucher.isExpiringSoon ? View.VISIBLE : View.GONE);
            // The two buttons are independent: a voucher with isInStore true and isOnline false
            // shows only the in-store button, and one with both true shows both.
            useInStoreButton.setVisibility(voucher.isInStore ? View.VISIBLE : View.GONE);
            applyToBagButton.setVisibility(voucher.isOnline ? View.VISIBLE : View.GONE);
            applyToBagButton.setVoucher(context, voucher.voucherCode);
            setupDetailsClick(voucher);
        }

        private void setupDetailsClick(final Voucher voucher) {
            // The listener is replaced on each bind so the captured voucher matches the row's
            // current item.
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final Intent intent = VoucherDetailsActivity.createIntent(view.getContext(), voucher);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }
}
