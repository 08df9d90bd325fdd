/*
 * Sort fields, each paired with the parameter string getParamValue returns. POPULAR maps to
 * "seller", not its own name.
 */
package com.obvador.app.platform.model;

public enum FilterSortField {
    SORT_INDEX(""), TITLE("title"), PRICE("price"), DATE("date"), RATING("rating"),
    BRAND("brand"), POPULAR("seller");

    private String mParamValue;

    FilterSortField(String paramValue) {
        mParamValue = paramValue;
    }

    public String getParamValue() {
        return mParamValue;
    }
}
