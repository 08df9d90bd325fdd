package com.obvador.app.platform.model;

import java.util.ArrayList;

/**
 * Class for parsing OrderCartTransfer information
 */

public class OrderCartTransfer {

    /**
     * The items list has no default and may be null if absent from the payload.
     */
    public int orderId;
    public ArrayList<OrderItem> items;
}
