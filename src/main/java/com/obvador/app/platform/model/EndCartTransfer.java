/*
 * Result values of a finished cart transfer: order ids and float amounts.
 */
package com.obvador.app.platform.model;

public class EndCartTransfer {
    public int orderId;
    public String externalOrderId;
    public float totalPrice;
    public float voucherAmount;
    public float deliveryCost;
}
