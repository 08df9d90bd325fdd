package com.obvador.app.platform.view.store;

/**
 * Opening and closing time of one day, as received from the server.
 */
public class StoreHoursEntry {

    public String openingTime;
    public String closingTime;
    /**
     * True only for the first row built by StoreDetailsActivity. The times are kept as received
     * strings, not parsed.
     */
    public boolean isCurrentDay;

    public StoreHoursEntry(String openingTime, String closingTime, boolean isCurrentDay) {
        this.openingTime = openingTime;
        this.closingTime = closingTime;
        this.isCurrentDay = isCurrentDay;
    }
}
