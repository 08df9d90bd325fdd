/*
 * Serializable voucher record with id, name, description, float value and textual discount, end
 * date, exclusions text, availability and featured flags, sort index and code.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

/**
 * Class for handling voucher information
 */

public class Voucher implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String description;
    public float value;
    public String endDate;
    public String discountValue;
    public String exclusions;
    public boolean isExpiringSoon;
    public boolean isInStore;
    public boolean isOnline;
    public boolean isFeatured;
    public boolean isExclusionsApplicable;
    public int sortIndex;
    public String voucherCode;
}
