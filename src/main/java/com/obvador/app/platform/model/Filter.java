/*
 * Holds both the filter options available for a product search and the options the user has
 * chosen. Most option and selection lists start empty, but ids, sizeFilters, colourFilters,
 * refinements and selectedRefinements start null. The constructor sets the default sort, sort
 * index descending, which a caller can replace through the public fields.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Filter implements Serializable {
    private static final long serialVersionUID = 1L;

    public String keyword;
    public int categoryId;
    /**
     * Starts null, unlike most lists in this class, so callers must check it before use.
     */
    public List<Integer> ids;
    public List<String> sizes = new ArrayList<>();
    public List<Double> prices = new ArrayList<>();
    public List<FilterCategory> categories = new ArrayList<>();
    public List<String> colours = new ArrayList<>();
    public List<String> brands = new ArrayList<>();
    public List<String> styles = new ArrayList<>();
    public List<Integer> ratings = new ArrayList<>();
    public List<FilterSize> sizeFilters;
    public List<FilterColour> colourFilters;
    public List<String> selectedCategories = new ArrayList<>();
    public List<String> selectedSizes = new ArrayList<>();
    public List<String> selectedColors = new ArrayList<>();
    public List<String> selectedBrands = new ArrayList<>();
    public List<String> selectedStyles = new ArrayList<>();
    public List<Integer> selectedRatings = new ArrayList<>();
    public List<Refinement> refinements;
    public List<Refinement> selectedRefinements;
    public FilterSortField selectedSortField;
    public FilterSortType selectedSortType;
    /**
     * Plain ints defaulting to 0, so an unset price range reads as 0 to 0.
     */
    public int selectedMinPrice;
    public int selectedMaxPrice;
    public boolean isFromDB;

    public String cacheIdentifier;

    /**
     * Every new Filter starts sorted by SORT_INDEX in DESC order unless a caller changes the
     * fields.
     */
    public Filter() {
        // Default sort type for all categories
        this.selectedSortField = FilterSortField.SORT_INDEX;
        this.selectedSortType = FilterSortType.DESC;
    }
}
