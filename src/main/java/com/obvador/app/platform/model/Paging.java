/*
 * Serializable paging state defaulting to page 1 with 48 items per page; the totals are doubles
 * while per-page counts are ints.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

/**
 * Holds paging information.
 */

public class Paging implements Serializable {

    private static final long serialVersionUID = 1L;

    public int currentPage = 1;
    public int pageSize = 48;
    public double totalPages;
    public int currentPageResults;
    public double totalResults;
    public int filteredResults;
}
