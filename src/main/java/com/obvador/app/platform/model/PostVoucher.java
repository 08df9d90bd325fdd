/*
 * Request body carrying a voucher code with a bag id and cart id.
 */
package com.obvador.app.platform.model;

public class PostVoucher {
    
    public int bagId;
    public String cartId;
    public String voucherCode;
    
    
}
