/*
 * Profile update request body with name, email, phone, store and employee ids, and two preference
 * flags.
 */
package com.obvador.app.platform.model;

public class PostUpdateBody {
    public String firstName;
    public String lastName;
    public String email;
    public String phone;
    public String employeeId;
    public String storeId;
    public boolean newsletterSignUp;
    public boolean expressCheckout;
    
}
