package com.obvador.app.platform.model;

/**
 * Request body for a cart transfer, holding one private flag that defaults to false.
 */
public class CartTransferPostBody {

    private boolean sendNearestStore = false; // don't send
}
