/*
 * Shows stores as rows with name, two address lines and an optional distance. The list is passed
 * through StoreSorter once, when the adapter is built. Two flags fixed at construction decide what
 * a tap does. With openDetailsDirectly set, the tap opens the store's details. Otherwise it saves
 * the store as the favourite and leaves the host activity through onBackPressed, setting RESULT_OK
 * first when returnResultOnSelect is on.
 */
package com.obvador.app.platform.view.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Store;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.StoreSorter;

import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, which the single-argument constructor passes. The view holders do not read it;
     * each takes the list view's own context instead.
     */
    private Context context;
    private List<Store> stores;
    /**
     * Controls two things: whether the row divider is shown, and whether RESULT_OK is set when a
     * store is picked.
     */
    private boolean returnResultOnSelect;
    private boolean openDetailsDirectly;

    /**
     * Used by StoreListAdapterFactory: rows take their context from the list, taps follow the
     * finder's mode and no result is returned.
     */
    public StoreListAdapter(List<Store> stores) {
        // findStoreMode is read once here, so a later change to it does not affect an adapter that
        // already exists.
        this(null, stores, false, FindStoreActivity.findStoreMode);
    }

    public StoreListAdapter(Context context,
                             List<Store> stores,
                             boolean returnResultOnSelect,
                             boolean openDetailsDirectly) {
        this.context = context;
        this.returnResultOnSelect = returnResultOnSelect;
        this.openDetailsDirectly = openDetailsDirectly;
        // Row positions and the item count follow the sorted list, not the one passed in.
        this.stores = StoreSorter.filterAndSortByDistance(stores);
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_store_item, parent, false);
        // The holder keeps the parent's context, which is the one bindClick later uses to start
        // activities.
        return new StoreViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoreViewHolder storeViewHolder = (StoreViewHolder) holder;
        storeViewHolder.bindStore(stores.get(position));
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {
        private Context context;

        private View containerView;
        private TextView titleView;
        private TextView address1View;
        private TextView address2View;
        private TextView distanceView;

        private StoreViewHolder(Context context, View view) {
            super(view);

            this.context = context;
            containerView = view.findViewById(R.id.find_store_item_container);
            titleView = (TextView) view.findViewById(R.id.find_store_item_title);
            address1View = (TextView) view.findViewById(R.id.find_store_item_address1);
            address2View = (TextView) view.findViewById(R.id.find_store_item_address2);
            distanceView = (TextView) view.findViewById(R.id.find_store_item_distance);
            View divider = view.findViewById(R.id.find_store_item_divider);

            // Set once per holder, since the flag never changes. INVISIBLE keeps the divider's
            // space, so rows have the same height in both modes.
            if (returnResultOnSelect) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }
        }

        private void bindStore(final Store store) {
            titleView.setText(store.name);
            address1View.setText(store.address);
            address2View.setText(Store.getAddress2Text(store));
            // Visibility is set on every bind because holders are recycled. Without it, a row with
            // no distance could keep the text of a previous store.
            distanceView.setVisibility(store.distance == null ? View.GONE : View.VISIBLE);
            if (store.distance != null) {
                // The plural form is chosen from the distance rounded up, but the text shows two
                // decimals. For example, 0.3 selects the quantity 1 and reads "0.30", while 2.4
                // selects 3 and reads "2.40". The decimal separator follows the default locale.
                distanceView.setText(context.getResources().getQuantityString(R.plurals.title_distance,
                        (int) Math.ceil(store.distance), String.format("%.2f", store.distance)));
            }

            bindClick(store);
        }

        private void bindClick(final Store store) {
            // The listener is replaced on each bind, so a recycled row always acts on the store it
            // currently shows.
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openDetailsDirectly) {
                        startDetailsActivity(store.id);
                    } else {
                        AppPreferences.setFavouriteStoreId(store.id);
                        // Requires the list's context to be an Activity, otherwise the cast
                        // throws.
                        finishSelection(((Activity) context));
                    }
                }
            });
        }

        private void startDetailsActivity(int storeId) {
            Intent intent = StoreDetailsActivity.createIntent(context, storeId);
            context.startActivity(intent);
        }

        private void finishSelection(Activity activity) {
            if (returnResultOnSelect) {
                // The Intent carries no data; the caller can read the chosen store from the
                // favourite id saved just before.
                activity.setResult(Activity.RESULT_OK, new Intent());
            }
            activity.onBackPressed();
        }
    }
}
