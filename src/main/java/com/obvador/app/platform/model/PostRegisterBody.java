/*
 * Registration request body combining credentials, a profile, store and employee ids, and a
 * newsletter flag.
 */
package com.obvador.app.platform.model;

/**
 * Class for handling PostRegisterBody information
 */

public class PostRegisterBody {
    public Credentials credentials;
    public String storeId;
    public String employeeId;
    public Profile profile;
    public boolean newsletterSignUp;
}
