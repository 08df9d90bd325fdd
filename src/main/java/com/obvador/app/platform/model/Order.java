/*
 * Serializable order record with ids, status and date strings, delivery address and name, float
 * amounts for delivery, total and voucher, and its line items.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class for parsing Order information /
 */

public class Order implements Serializable {
    
    public int id;
    public String externalOrderId;
    public String dwOrderStatus;
    public String dwOrderDate;
    public String address;
    public String state;
    public String postCode;
    public String deliveryFirstName;
    public String deliveryLastName;
    public float deliveryCost;
    public float totalPrice;
    public float voucherAmount;
    public String voucherCode;
    public String platform;
    public String orderKey;
    /**
     * Not initialised, so this is null until assigned.
     */
    public ArrayList<OrderItem> orderItems;
    
}
