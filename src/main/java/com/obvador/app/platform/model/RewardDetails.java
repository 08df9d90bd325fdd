/*
 * Serializable reward details: title, price per unit and code, all strings.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class RewardDetails implements Serializable {

    public String title;
    public String pricePerUnit;
    public String code;
}
