/*
 * User profile holder with access token, store and employee ids, names, contact and login fields,
 * cookies, and bag-merge and preference flags.
 */
package com.obvador.app.platform.model;

import java.util.List;

/**
 * Class for handling user Profile information
 */

public class Profile {
    public String accessToken;
    public String storeId;
    public String employeeId;
    public String firstName;
    public String lastName;
    public String loyaltyCardNumber;
    public String email;
    public String encryptedPassword;
    public String username;
    /**
     * Unlike OrderResponse.cookies this list is not initialised, so it is null until assigned.
     */
    public List<Cookie> cookies;
    public String phone;
    public String isBagMergedMessage;
    public boolean isBagMerged;
    public boolean newsletterSignUp;
    public boolean expressCheckout;

}
