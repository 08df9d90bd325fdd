/*
 * One page of search results: the products, paging state, the filter that applies, and review
 * totals. filters, paging and products start as new empty objects, so a result with no data still
 * has non-null members.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilteredResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public int appId;
    public String message;
    public Filter filters = new Filter();
    public Paging paging = new Paging();
    public List<Product> products = new ArrayList<>();
    public int numberOfReviews;
    public float averageRating;
}
