/*
 * Holder for one product review: recommendation flag, text, title, integer rating and nickname.
 */
package com.obvador.app.platform.model;

public class ProductReview {
    
    public boolean IsRecommended;
    public String ReviewText;
    public String Title;
    public int Rating;
    public String UserNickname;

}
