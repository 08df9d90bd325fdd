/*
 * Adapts a list of SearchItem objects into a RecyclerView using three row layouts picked by each
 * item's type field: 1 shows the plain keyword, 2 a search prediction and 3 a prediction with a
 * divider between rows. Each view holder keeps the item it last bound and passes it to the
 * matching SearchListener callback when its root view is tapped. Both prediction holders draw
 * their text through the shared buildLabel, differing only in the category colour. replaceItems
 * and clearItems change the adapter's own list and then refresh every row.
 */
package com.obvador.app.platform.view.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.data.realm.model.SearchItem;
import com.obvador.app.platform.util.SpannableTextBuilder;

import java.util.ArrayList;
import java.util.List;

class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list, created once in the constructor; replaceItems copies the caller's
     * elements into it, so later changes to the caller's list do not reach the adapter until
     * replaceItems is called again.
     */
    private List<SearchItem> items;
    private SearchListener listener;

    /**
     * Receives taps from the rows; the method called depends on the row's type: onItemClick for
     * type 1, onSearchPredictionClick for type 2 and onPredictionClick for type 3.
     */
    interface SearchListener {

        void onItemClick(SearchItem search);

        void onPredictionClick(SearchItem prediction);

        void onSearchPredictionClick(SearchItem prediction);

    }

    SearchAdapter(final SearchListener listener) {
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    void replaceItems(final List<SearchItem> searchItems) {
        // Clearing first means the new items replace the old ones rather than being appended;
        // notifyDataSetChanged then redraws every row, since no finer change events are sent.
        items.clear();
        items.addAll(searchItems);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // These numbers must match the type values returned by getItemViewType and the casts in
        // onBindViewHolder, so that each row gets the holder class its bind call expects.
        switch (viewType) {
            case 1:
                View viewSearch = inflater.inflate(R.layout.list_item_search, parent, false);
                viewHolder = new SearchViewHolder(viewSearch);
                break;
            case 2:
                View viewSearchPrediction = inflater.inflate(R.layout.list_item_search_prediction,
                        parent, false);
                viewHolder = new SearchPredictionViewHolder(viewSearchPrediction);
                break;
            case 3:
                View viewPrediction = inflater.inflate(R.layout.list_item_prediction, parent, false);
                viewHolder = new PredictionViewHolder(viewPrediction);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SearchItem item = items.get(position);

        // Switches on the holder's own view type, so each cast matches the class built for that
        // type in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 1:
                ((SearchViewHolder) holder).bind(item);
                break;
            case 2:
                ((SearchPredictionViewHolder) holder).bind(item);
                break;
            case 3:
                ((PredictionViewHolder) holder).bind(item, isLastPosition(position));
                break;
            default:
                break;
        }
    }

    /**
     * With four items, position 3 gives true and positions 0 to 2 give false.
     */
    private boolean isLastPosition(final int position) {
        return position == items.size() - 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // The stored type field decides both the layout and the click callback for the row.
        return items.get(position).type;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    private class SearchViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final View rootView;
        private final TextView textView;
        /**
         * Set on each bind because holders are recycled; onClick reports whichever item was bound
         * most recently.
         */
        private SearchItem item;

        SearchViewHolder(final View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.list_item_search_root_view);
            textView = (TextView) itemView.findViewById(R.id.list_item_search_text);

            rootView.setOnClickListener(this);
        }

        public void bind(final SearchItem item) {
            this.item = item;
            textView.setText(this.item.keyword);
        }

        @Override
        public void onClick(final View view) {
            listener.onItemClick(item);
        }

    }

    private class PredictionViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final View rootView;
        private final TextView textView;
        private final View dividerView;
        private SearchItem item;

        PredictionViewHolder(final View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.list_item_prediction_root_view);
            textView = (TextView) itemView.findViewById(R.id.list_item_prediction_text);
            dividerView = itemView.findViewById(R.id.divider_horizontal_line);

            rootView.setOnClickListener(this);
        }

        public void bind(final SearchItem item, final boolean lastItem) {
            this.item = item;
            SpannableStringBuilder builder = buildLabel(rootView.getContext(), item,
                    R.color.textColorTitleWithLightColorBackground, R.color.colorAccent);
            textView.setText(builder);
            setDividerVisible(lastItem);
        }

        @Override
        public void onClick(final View view) {
            listener.onPredictionClick(item);
        }

        /**
         * Hiding the divider on the last row leaves no line under the end of the list; VISIBLE is
         * set again in the other branch because a recycled holder may have been the last row
         * before.
         */
        private void setDividerVisible(final boolean lastItem) {
            if (lastItem) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }

    }

    private class SearchPredictionViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final View rootView;
        private final TextView textView;
        private SearchItem item;

        SearchPredictionViewHolder(final View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.list_item_search_prediction_root_view);
            textView = (TextView) itemView.findViewById(R.id.list_item_search_prediction_text);

            rootView.setOnClickListener(this);
        }

        public void bind(final SearchItem item) {
            this.item = item;
            SpannableStringBuilder builder = buildLabel(rootView.getContext(), item,
                    R.color.textColorBodyWithLightColorBackground, R.color.colorAccent);
            textView.setText(builder);
        }

        @Override
        public void onClick(final View view) {
            listener.onSearchPredictionClick(item);
        }

    }

    /**
     * Builds the coloured row label from the item's category and parent category title. With a
     * parent title, the category is put into the list_item_search_category_text string and
     * coloured with categoryColorResource, then a space and the parent title follow in
     * parentTextColorResource. Without one, only the raw category appears, in
     * categoryColorResource. Both colour arguments are resource ids, resolved through
     * ContextCompat.getColor.
     */
    private SpannableStringBuilder buildLabel(final Context context, final SearchItem item,
            final int categoryColorResource, final int parentTextColorResource) {
        SpannableTextBuilder spannableTextBuilder = new SpannableTextBuilder();

        final String category = item.category;
        final String parentCategory = item.parentCategoryTitle;

        // TextUtils.isEmpty treats null and the empty string alike, so both fall through to the
        // category-only branch.
        if (!TextUtils.isEmpty(parentCategory)) {
            spannableTextBuilder.appendSpan(
                    context.getString(
                            R.string.list_item_search_category_text, category),
                    new ForegroundColorSpan(
                            ContextCompat.getColor(context, categoryColorResource)));

            spannableTextBuilder.append(" ");

            spannableTextBuilder.appendSpan(parentCategory,
                    new ForegroundColorSpan(
                            ContextCompat.getColor(context, parentTextColorResource)));

        } else {
            spannableTextBuilder.appendSpan(category,
                    new ForegroundColorSpan(ContextCompat.getColor(context, categoryColorResource)));
        }

        return spannableTextBuilder.build();
    }

}
