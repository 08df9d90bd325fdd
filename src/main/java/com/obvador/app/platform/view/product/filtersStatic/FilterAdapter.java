/*
 * Shows the options of one filter type as a list of checkable rows and writes the user's picks
 * back into the shared Filter object that the adapter holds. Row count, binding and click handling
 * each switch on filterType, and setFilterType changes it and redraws every row. For colour and
 * size, the structured lists (with id and title) win when they are non-empty and the plain string
 * lists are the fallback. Each option is keyed by id in the structured case and by its shown name
 * otherwise. Binding reads the selected lists to set each checkbox, and a tap flips the box,
 * restyles the label and adds or removes the key in the matching selected list.
 */
package com.obvador.app.platform.view.product.filtersStatic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Filter;
import com.obvador.app.platform.model.FilterCategory;
import com.obvador.app.platform.model.FilterColour;
import com.obvador.app.platform.model.FilterSize;
import com.obvador.app.platform.util.CollectionUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * The filter reference is shared with whoever created the adapter, so changes the click handlers
 * make to its selected lists are visible there without any callback.
 */
class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private Filter filter;
    /**
     * Chooses which lists of filter drive counting, binding and clicks; a null value would throw
     * in each switch.
     */
    private StaticFilterActivity.FilterType filterType;

    public FilterAdapter(Filter filter, StaticFilterActivity.FilterType filterType) {
        this.filter = filter;
        this.filterType = filterType;
    }

    public void setFilterType(StaticFilterActivity.FilterType filterType) {
        this.filterType = filterType;
        // Both the row count and every row's content depend on the type, so the whole list must be
        // rebound rather than single items.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false);

        return new FilterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Brand, style and category lists are read with no null check, so they must be non-null
        // whenever that type is shown. Example: colourFilters empty and colours holding 3 names
        // gives 3 rows; both absent gives 0.
        int total = 0;
        switch (filterType) {
            case BRAND:
                total = filter.brands.size();
                break;
            case COLOR:
                // This choice of list must match bindColour and updateSelectedColours, or
                // positions would index a different list than the one counted.
                if (!CollectionUtils.isEmpty(filter.colourFilters)) {
                    total = filter.colourFilters.size();
                } else if (filter.colours != null) {
                    total = filter.colours.size();
                }
                break;
            case SIZE:
                if (!CollectionUtils.isEmpty(filter.sizeFilters)) {
                    total = filter.sizeFilters.size();
                } else if (filter.sizes != null) {
                    total = filter.sizes.size();
                }
                break;
            case STYLE:
                total = filter.styles.size();
                break;
            case CATEGORY:
                total = filter.categories.size();
                break;
        }
        return total;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so an id follows the slot and not the option when the list
        // or type changes.
        return position;
    }

    /**
     * Inner, not static, so it can read the adapter's filter and filterType at bind and click
     * time.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final CheckBox checkBox;
        private final View container;

        public FilterViewHolder(View
                                        itemView) {
            super(itemView);
            // Views are looked up once per holder and reused as the holder is recycled to other
            // positions.
            container = itemView.
                    findViewById(R.id.filter_item_container);
            nameView = (TextView) itemView.
                    findViewById(R.id.filter_item_name);
            checkBox = (CheckBox) itemView.
                    findViewById(R.id.filter_item_checkbox);
        }

        /**
         * Every bind branch sets the checkbox state before updateFont runs, so the bold or regular
         * label always matches the box of the newly bound option.
         */
        public void bind(int position) {
            switch (filterType) {
                case BRAND:
                    bindBrand(position);
                    break;
                case COLOR:
                    bindColour(position);
                    break;
                case SIZE:
                    bindSize(position);
                    break;
                case CATEGORY:
                    bindCategory(position);
                    break;
                case STYLE:
                    bindStyle(position);
                    break;
            }
            updateFont();
            setupClickListener();
        }

        private void bindColour(int position) {
            if (!CollectionUtils.isEmpty(filter.colourFilters)) {
                FilterColour filterColour = filter.colourFilters.get(position);
                nameView.setText(filterColour.title);
                // The id is kept on the checkbox so a later tap can recover the key without
                // knowing the position.
                checkBox.setTag(filterColour.id);
                // Matches selections by id; the first match checks the box and returns early, and
                // no match falls through to unchecking it.
                for (String selectedColour : filter.selectedColors) {
                    if (selectedColour.equals(filterColour.id)) {
                        setBoxChecked(checkBox, true);
                        return;
                    }
                }
                setBoxChecked(checkBox, false);
            } else if (filter.colours != null) {
                // No tag is set here, so a recycled checkbox may still carry an older id; the
                // click path reads the label instead in this case.
                String colour = filter.colours.get(position);
                nameView.setText(colour);
                for (String s : filter.selectedColors) {
                    if (s.equals(colour)) {
                        setBoxChecked(checkBox, true);
                        return;
                    }
                }
                setBoxChecked(checkBox, false);
            } else {
                // Only reachable if bound when getItemCount would be 0; the label is left
                // untouched.
                setBoxChecked(checkBox, false);
            }
        }

        /**
         * Same scheme as colours, using sizeFilters, sizes and selectedSizes.
         */
        private void bindSize(int position) {
            if (!CollectionUtils.isEmpty(filter.sizeFilters)) {
                FilterSize size = filter.sizeFilters.get(position);
                nameView.setText(size.title);
                checkBox.setTag(size.id);
                for (String selectedSize : filter.selectedSizes) {
                    if (selectedSize.equals(size.id)) {
                        setBoxChecked(checkBox, true);
                        return;
                    }
                }
                setBoxChecked(checkBox, false);
            } else if (filter.sizes != null) {
                String size = filter.sizes.get(position);
                nameView.setText(size);
                for (String s : filter.selectedSizes) {
                    if (s.equals(size)) {
                        setBoxChecked(checkBox, true);
                        return;
                    }
                }
                setBoxChecked(checkBox, false);
            } else {
                setBoxChecked(checkBox, false);
            }
        }

        /**
         * Categories have no plain-string fallback and are always keyed by id through the checkbox
         * tag.
         */
        private void bindCategory(int position) {
            FilterCategory category = filter.categories.get(position);
            nameView.setText(category.title);
            checkBox.setTag(category.id);
            for (String s : filter.selectedCategories) {
                if (s.equals(category.id)) {
                    setBoxChecked(checkBox, true);
                    return;
                }
            }
            setBoxChecked(checkBox, false);
        }

        /**
         * Brands are keyed by their shown name.
         */
        private void bindBrand(int position) {
            String brand = filter.brands.get(position);
            nameView.setText(brand);
            for (String s : filter.selectedBrands) {
                if (s.equals(brand)) {
                    setBoxChecked(checkBox, true);
                    return;
                }
            }
            setBoxChecked(checkBox, false);
        }

        /**
         * Styles are keyed by their shown name, like brands.
         */
        private void bindStyle(int position) {
            String style = filter.styles.get(position);
            nameView.setText(style);
            for (String s : filter.selectedStyles) {
                if (s.equals(style)) {
                    setBoxChecked(checkBox, true);
                    return;
                }
            }
            setBoxChecked(checkBox, false);
        }

        private void setupClickListener() {
            // The listener sits on the whole row container, so a tap anywhere on the row toggles
            // the option.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box is flipped first, because each update method decides between add and
                    // remove from the new checked state.
                    checkBox.setChecked(!checkBox.isChecked());
                    updateFont();

                    switch (filterType) {
                        case BRAND:
                            updateSelectedBrands(checkBox);
                            break;
                        case COLOR:
                            updateSelectedColours(checkBox);
                            break;
                        case SIZE:
                            updateSelectedSizes(checkBox);
                            break;
                        case CATEGORY:
                            updateSelectedCategories(checkBox);
                            break;
                        case STYLE:
                            updateSelectedStyles(checkBox);
                            break;
                    }
                }
            });
        }

        // Selection key is the filter id when structured filters exist, otherwise the shown name.
        private void updateSelectedColours(CheckBox v) {
            // Example: with colourFilters present the key is an id taken from the tag; with only
            // colours present it is the visible name. The choice mirrors bindColour so the stored
            // key matches what binding compares against.
            String tag = null;
            if (!CollectionUtils.isEmpty(filter.colourFilters)) {
                tag = (String) v.getTag();
            } else if (filter.colours != null) {
                tag = (String) nameView.getText();
            }
            // Neither colour list present means no key, so nothing is changed.
            if (tag == null) {
                return;
            }
            if (v.isChecked()) {
                // Adding only when absent keeps selectedColors free of duplicates even if a tap
                // arrives for an option already stored.
                for (String color : filter.selectedColors) {
                    if (color.equals(tag)) {
                        return;
                    }
                }
                filter.selectedColors.add(tag);
            } else {
                // The matching element is found first and then removed, and nothing happens when
                // the key is not in the list.
                String toRemove = null;
                for (String color : filter.selectedColors) {
                    if (color.equals(tag)) {
                        toRemove = color;
                        break;
                    }
                }
                if (toRemove != null) {
                    filter.selectedColors.remove(toRemove);
                }
            }
        }

        /**
         * Same key rule as colours: size id from the tag when sizeFilters is non-empty, otherwise
         * the shown size name.
         */
        private void updateSelectedSizes(CheckBox v) {
            String tag = null;
            if (!CollectionUtils.isEmpty(filter.sizeFilters)) {
                tag = (String) v.getTag();
            } else if (filter.sizes != null) {
                tag = (String) nameView.getText();
            }
            if (tag == null) {
                return;
            }
            if (v.isChecked()) {
                for (String size : filter.selectedSizes) {
                    if (size.equals(tag)) {
                        return;
                    }
                }
                filter.selectedSizes.add(tag);
            } else {
                String toRemove = null;
                for (String size : filter.selectedSizes) {
                    if (size.equals(tag)) {
                        toRemove = size;
                        break;
                    }
                }
                if (toRemove != null) {
                    filter.selectedSizes.remove(toRemove);
                }
            }
        }

        private void updateSelectedCategories(CheckBox v) {
            // The key is the category id placed on the checkbox tag by bindCategory.
            if (v.isChecked()) {
                for (String category : filter.selectedCategories) {
                    if (category.equals(v.getTag())) {
                        return;
                    }
                }
                filter.selectedCategories.add((String) v.getTag());
            } else {
                String toRemove = null;
                for (String category : filter.selectedCategories) {
                    if (category.equals(v.getTag())) {
                        toRemove = category;
                        break;
                    }
                }
                if (toRemove != null) {
                    filter.selectedCategories.remove(toRemove);
                }
            }
        }

        private void updateSelectedBrands(CheckBox v) {
            // Compares stored brands against the label text, and stores the label as a String when
            // adding.
            if (v.isChecked()) {
                for (String brand : filter.selectedBrands) {
                    if (brand.equals(nameView.getText())) {
                        return;
                    }
                }
                filter.selectedBrands.add(nameView.getText().toString());
            } else {
                String toRemove = null;
                for (String brand : filter.selectedBrands) {
                    if (brand.equals(nameView.getText())) {
                        toRemove = brand;
                        break;
                    }
                }
                if (toRemove != null) {
                    filter.selectedBrands.remove(toRemove);
                }
            }
        }

        private void updateSelectedStyles(CheckBox v) {
            // Same add-if-absent and remove-if-present logic as brands, applied to selectedStyles.
            if (v.isChecked()) {
                for (String style : filter.selectedStyles) {
                    if (style.equals(nameView.getText())) {
                        return;
                    }
                }
                filter.selectedStyles.add(nameView.getText().toString());
            } else {
                String toRemove = null;
                for (String style : filter.selectedStyles) {
                    if (style.equals(nameView.getText())) {
                        toRemove = style;
                        break;
                    }
                }
                if (toRemove != null) {
                    filter.selectedStyles.remove(toRemove);
                }
            }
        }

        /**
         * Bold marks a checked option and regular an unchecked one; it runs after binding and
         * after each tap so the font tracks the box.
         */
        private void updateFont() {
            Context context = nameView.getContext();
            if (checkBox.isChecked()) {
                CalligraphyUtils.applyFontToTextView(context, nameView, context.getString(R.string.font_bold));
            } else {
                CalligraphyUtils.applyFontToTextView(context, nameView, context.getString(R.string.font_regular));
            }
        }
    }

    /**
     * Shared by all bind methods as the single place that sets the box state during binding.
     */
    private void setBoxChecked(CheckBox checkBox, boolean isChecked) {
        checkBox.setChecked(isChecked);
    }
}
