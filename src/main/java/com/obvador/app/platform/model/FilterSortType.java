/*
 * Sort directions, each paired with the parameter string returned by getParamValue.
 */
package com.obvador.app.platform.model;

public enum FilterSortType {
    SORTINDEX(""), DESC("desc"), ASC("asc");

    private String mParamValue;

    FilterSortType(String paramValue) {
        mParamValue = paramValue;
    }

    public String getParamValue() {
        return mParamValue;
    }
}
