/*
 * Serializable dashboard payload pairing voucher categories with featured vouchers; neither list
 * is initialised.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.List;

public class VouchersDashboard implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<VoucherCategory> voucherCategories;
    public List<Voucher> featuredVouchers;
}
