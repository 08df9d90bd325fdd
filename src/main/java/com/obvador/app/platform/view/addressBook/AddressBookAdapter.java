/*
 * Binds each Address to a row inflated from activity_address_book_item. Each row shows the name,
 * address lines, city/state/zip text, an optional label and a default-address badge. Tapping a row
 * opens the edit screen for that Address through BaseApplication.getService(). The adapter keeps
 * the given list by reference, so changes to that list only appear after the adapter is notified.
 */
package com.obvador.app.platform.view.addressBook;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Address;

import java.util.List;

/**
 * The adapter responsible for generating the UI items for each address book item.
 *
 */
public class AddressBookAdapter extends RecyclerView.Adapter<AddressBookAdapter.AddressViewHolder> {
    /**
     * The addresses.
     */
    private List<Address> addresses;
    /**
     * Initializes the adapter with the provided addresses.
     *
     * @param addresses
     *          the addresses.
     */
    public AddressBookAdapter(List<Address> addresses) {
        // Must not be null, because getItemCount and onBindViewHolder use the list directly.
        this.addresses = addresses;
    }
    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_address_book_item,
                        parent, false);
        return new AddressViewHolder(v);
    }
    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1.
        Address address = addresses.get(position);
        holder.bind(address);
    }
    @Override
    public int getItemCount() {
        return addresses.size();
    }
    /**
     * The holder of a view.
     *
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The context.
         */
        private Context context;
        /**
         * The field of the item container.
         */
        private View itemContainer;
        /**
         * The field of the name.
         */
        private TextView nameView;
        /**
         * The field of the address.
         */
        private TextView addressView;
        /**
         * The field of the second address line.
         */
        private TextView address2View;
        /**
         * The field of the city, state and zip code.
         */
        private TextView cityStateZipView;
        /**
         * The field for label.
         */
        private TextView labelView;
        /**
         * The field of the default label.
         */
        private TextView defaultLabelView;
        /**
         * The field of the divider.
         */
        private View dividerView;
        /**
         * Initializes the ViewHolder with the provided view.
         *
         * @param itemView
         *          the provided view.
         */
        private AddressViewHolder(View itemView) {
            super(itemView);
            // The context is kept for the string lookups in bind and bindDefaultLabel.
            context = itemView.getContext();
            itemContainer = itemView.findViewById(R.id.activity_addressBook_item_container);
            nameView = (TextView) itemView.findViewById(R.id.activity_addressBook_item_name);
            addressView = (TextView) itemView.findViewById(R.id.activity_addressBook_item_address);
            address2View = (TextView) itemView.findViewById(R.id.activity_addressBook_item_address2);
            cityStateZipView = (TextView) itemView.findViewById(R.id.activity_addressBook_item_city_state_zipCode);
            labelView = (TextView) itemView.findViewById(R.id.activity_addressBook_item_label);
            defaultLabelView = (TextView) itemView.findViewById(R.id.activity_addressBook_item_primaryAddress);
            dividerView = itemView.findViewById(R.id.divider_horizontal_line);
        }
        /**
         * Binds the ViewHolder with the provided address.
         *
         * @param address
         *          the provided address.
         */
        private void bind(Address address) {
            // Rows are recycled, so bind resets the text and visibility of every view for the new
            // address instead of relying on earlier state.
            bindClickListener(address);
            nameView.setText(address.firstName + " " + address.lastName);
            addressView.setText(address.address1);
            // GONE collapses an empty second line; setText still runs so a recycled row does not
            // keep an old value.
            address2View.setVisibility(TextUtils.isEmpty(address.address2) ? View.GONE : View.VISIBLE);
            address2View.setText(address.address2);
            // The format resource receives city, state and postCode as its three arguments, in
            // that order.
            cityStateZipView.setText(context.getString(
                    R.string.title_city_state_zipCode, address.city, address.state, address.postCode));
            if (TextUtils.isEmpty(address.addressName)) {
                // INVISIBLE, unlike GONE, keeps the label's space in the row.
                labelView.setVisibility(View.INVISIBLE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(address.addressName);
            }
            bindDefaultLabel(address);
        }
        private void bindClickListener(Address address) {
            // A fresh listener is set on each bind and captures this row's current address, so a
            // recycled row opens the right entry.
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseApplication.getService().openEditAddress(view.getContext(), address);
                }
            });
        }
        private void bindDefaultLabel(Address address) {
            // Both flags are tested first so that an address that is default for both gets the
            // combined text rather than billing only. For example, billing true and shipping false
            // gives the billing text; if neither is set, the badge and the divider are hidden.
            if (address.isDefaultBilling && address.isDefaultShipping) {
                defaultLabelView.setText(context.getResources().getString(R.string.title_default_billing_and_delivery_address));
                defaultLabelView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }
            else if (address.isDefaultBilling) {
                defaultLabelView.setText(context.getResources().getString(R.string.title_default_billing_address));
                defaultLabelView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            } else if (address.isDefaultShipping) {
                defaultLabelView.setText(context.getResources().getString(R.string.title_default_delivery_address));
                defaultLabelView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            } else {
                defaultLabelView.setVisibility(View.INVISIBLE);
                dividerView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
