/*
 * Gift options for a product: message and gift-box availability, box cost and disclaimer.
 */
package com.obvador.app.platform.model;

public class GiftOption {
    public Product product;
    public boolean isGiftMessageAvailable;
    public boolean isGiftBoxAvailable;
    public boolean isGiftBoxAdded;
    public float giftBoxCost;
    public String giftMessage;
    public String legalDisclaimer;
    public String giftOptionExternalId;
}
