package com.obvador.app.platform.model;

public class CheckoutOrder {
    private String delivery;
    private String total;
    private String discount;

    /**
     * Each getter parses its string again on every call and gives 0 when the value is missing or
     * unparseable.
     */
    public float getDelivery() {
        return parseOrZero(delivery);
    }

    public float getTotal() {
        return parseOrZero(total);
    }

    public float getDiscount() {
        return parseOrZero(discount);
    }

    /**
     * Get the price from the string without currency symbols removing everything that is not a number or a dot.
     * If a {@link NullPointerException} or {@link NumberFormatException} is thrown, returns 0.
     */
    private float parseOrZero(String price) {
        // Because minus signs are stripped, "-£5.00" parses as 5.0. Text such as "1.2.3" or "."
        // fails to parse and gives 0.
        try {
            // Removes everything that is not a digit or a dot, including minus signs.
            return Float.parseFloat(price.replaceAll("[^\\d\\.]", ""));
        } catch (NumberFormatException | NullPointerException e) {
            // Ignore
        }

        return 0;
    }
}
