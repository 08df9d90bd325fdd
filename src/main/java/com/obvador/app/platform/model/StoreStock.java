/*
 * Serializable stock status at one store: store id, name and address, stock flag, selected size
 * name, quantity, float distance and external id.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

/**
 * Stock information for a store.
 */
public class StoreStock implements Serializable {
    
    public int id;
    public String name;
    public String address;
    public boolean isInStock;
    public String selectedSizeName;
    public int quantity;
    public float distance;
    public String externalId;

}
