/*
 * Serializable voucher category with id, sort index, title and a count of its vouchers.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class VoucherCategory implements Serializable {

    private static final long serialVersionUID = 1L;
    public int id;
    public int sortIndex;
    public String title;
    public int voucherCount;
}
