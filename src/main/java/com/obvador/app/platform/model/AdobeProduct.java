/*
 * Builds one product entry for an Adobe products string from an id, a quantity and a price, all
 * kept as text that starts out empty. populate fills id and price from a Product, and getString
 * joins the fields with semicolons, then calls two protected hooks that subclasses can override.
 */
package com.obvador.app.platform.model;

import java.util.Locale;

public class AdobeProduct {

    protected String id = "";
    protected String quantity = "";
    protected String price = "";

    public AdobeProduct() {
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setQuantity(final int quantity) {
        this.quantity = Integer.toString(quantity);
    }

    public void setPrice(final float price) {
        // Formatted with a dot as the decimal separator whatever the default locale, for example
        // "12.50".
        this.price = String.format(Locale.US, "%.2f", price);
    }

    /**
     * For id "A1", quantity 2 and price 12.5 this yields ";A1;2;12.50;;", where the last semicolon
     * comes from the base appendEvents.
     */
    public String getString() {
        StringBuilder builder = new StringBuilder();
        builder.append(";")
            .append(id)
            .append(";")
            .append(quantity)
            .append(";")
            .append(price)
            .append(";");

        appendEvents(builder);
        appendEvars(builder);

        return builder.toString();
    }

    /**
     * Quantity is left untouched, so it stays "" unless setQuantity is called. The special price
     * is used whenever Prices reports one.
     */
    public void populate(final Product product) {
        setId(product.externalID);

        if (new Prices(product)
            .isSpecialPrice()) {
            setPrice(product.specialPrice);
        } else {
            setPrice(product.price);
        }
    }

    protected void appendEvents(StringBuilder builder) {
        builder.append(";");
    }

    protected void appendEvars(StringBuilder builder) {
    }
}
