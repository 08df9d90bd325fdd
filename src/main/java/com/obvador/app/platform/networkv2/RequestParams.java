/*
 * Collects query parameters through chained setters that each return this, and build hands a copy
 * of them to the request. Number setters store String.valueOf of the number, and enum setters
 * store getParamValue. List setters go through putList, which joins the items with commas and
 * skips null or empty lists. refinements first flattens its nested values into id pairs. All
 * setters share one HashMap, so setting the same name twice keeps the last value.
 */
package com.obvador.app.platform.networkv2;

import android.text.TextUtils;

import com.obvador.app.platform.model.FilterSortField;
import com.obvador.app.platform.model.FilterSortType;
import com.obvador.app.platform.model.Refinement;
import com.obvador.app.platform.model.RefinementValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the query map of a request. Lists are sent as one comma-joined value, and a null value
 * is never put, since Retrofit's QueryMap rejects nulls.
 */
public class RequestParams {

    private final Map<String, String> params = new HashMap<>();

    /**
     * The API needs no parameters beyond those each call sets.
     */
    public RequestParams addDefaultParams() {
        // Returns this unchanged, so it can sit in a chain without adding anything.
        return this;
    }

    public RequestParams forceRefresh() {
        return put("forceRefresh", "true");
    }

    public RequestParams page(int page) {
        return put("page", String.valueOf(page));
    }

    public RequestParams sortField(FilterSortField sortField) {
        return put("sortField", sortField.getParamValue());
    }

    public RequestParams sortType(FilterSortType sortType) {
        return put("sortType", sortType.getParamValue());
    }

    public RequestParams minPrice(int minPrice) {
        return put("minPrice", String.valueOf(minPrice));
    }

    public RequestParams maxPrice(int maxPrice) {
        return put("maxPrice", String.valueOf(maxPrice));
    }

    public RequestParams colors(List<String> colors) {
        return putList("colors", colors);
    }

    public RequestParams sizes(List<String> sizes) {
        return putList("sizes", sizes);
    }

    public RequestParams brands(List<String> brands) {
        return putList("brands", brands);
    }

    public RequestParams categories(List<String> categories) {
        return putList("categories", categories);
    }

    public RequestParams styles(List<String> styles) {
        return putList("styles", styles);
    }

    /**
     * Each selected value is written as "refinementId:valueId".
     */
    public RequestParams refinements(List<Refinement> refinements) {
        List<String> pairs = new ArrayList<>();
        if (refinements != null) {
            for (Refinement refinement : refinements) {
                if (refinement.values != null) {
                    for (RefinementValue value : refinement.values) {
                        // A refinement with id 3 and values 7 and 9 adds "3:7" and "3:9", which
                        // putList then joins as "3:7,3:9". A refinement whose values are null adds
                        // nothing.
                        pairs.add(refinement.id + ":" + value.id);
                    }
                }
            }
        }
        // When nothing is selected the list is empty, and the refinements parameter is left out
        // rather than sent as an empty string.
        return putList("refinements", pairs);
    }

    public RequestParams relatedProductIds(List<Integer> ids) {
        return putList("relatedProductIds", ids);
    }

    public RequestParams relatedExternalProductIds(List<String> ids) {
        return putList("relatedExternalProductIds", ids);
    }

    public Map<String, String> build() {
        // Returns a copy, so later setter calls on this builder do not change a map already handed
        // to a request.
        return new HashMap<>(params);
    }

    private RequestParams put(String name, String value) {
        // A null value, for example from getParamValue, leaves any earlier value for the name in
        // place rather than removing it.
        if (value != null) {
            params.put(name, value);
        }
        return this;
    }

    private RequestParams putList(String name, List<?> values) {
        // TextUtils.join uses each item's toString, so relatedProductIds [12, 34] becomes "12,34".
        // An item that itself contains a comma cannot be told apart from two items.
        return values == null || values.isEmpty() ? this : put(name, TextUtils.join(",", values));
    }
}
