/*
 * Copies price fields from a Product or a ProductSize and turns them into display strings.
 * isSpecialPrice decides whether a discount applies, and the string getters and getFinalPrice all
 * branch on it. Numbers are formatted with the app config's price format and wrapped in localised
 * string resources, so BaseApplication must be set up before these getters run.
 */
package com.obvador.app.platform.model;

import android.text.TextUtils;

import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;

/**
 * Holds price information.
 */
public class Prices {
    
    public float price;
    public float specialPrice;
    public String priceRange;
    public String specialPriceRange;
    public boolean isClearance;
    public String savingPrice;
    
    public Prices(Product product) {
        price = product.price;
        specialPrice = product.specialPrice;
        priceRange = product.priceRange;
        specialPriceRange = product.specialPriceRange;
        isClearance = product.isClearance;
        savingPrice = product.savingPrice;
    }
    
    /**
     * Product size custom constructor.
     *
     * @param productSize
     */
    public Prices(ProductSize productSize) {
        // Only these three fields are copied; the range and saving fields stay null, so range text
        // is never used for a size.
        price = productSize.price;
        specialPrice = productSize.specialPrice;
        isClearance = productSize.isClearance;
    }
    
    /**
     * Validate special price, check if price is define or if there is a price
     * range
     *
     * @return true if special price is a valid value
     */
    public boolean isSpecialPrice() {
        // Example: price 20 and specialPrice 15 gives true; specialPrice 0, or equal to 20, gives
        // false unless specialPriceRange is non-empty.
        return (specialPrice > 0 && price != specialPrice)
                || !TextUtils.isEmpty(specialPriceRange);
    }
    
    public String getNormalPrice() {
        // A non-empty priceRange is shown unchanged; otherwise price is formatted with the
        // configured format.
        String priceString = !TextUtils.isEmpty(priceRange) ? priceRange :
                String.format(BaseApplication.getAppConfig().getProductPriceStringFormat(),
                        price);
        // When a discount applies, the normal price is wrapped in the special-normal resource so
        // it reads as the old price.
        return isSpecialPrice() ?
                BaseApplication.getAppContext().getString(
                        R.string.title_special_price_normal, priceString) :
                priceString;
    }
    
    public String getSpecialPrice() {
        return getSpecialPriceString(R.string.title_special_price_special);
    }
    
    public String getClearancePrice() {
        // Not on clearance gives an empty string, never null.
        if (!isClearance) {
            return "";
        } else {
            return getSpecialPriceString(R.string.title_special_price_clearance);
        }
    }
    
    private String getSpecialPriceString(int specialPriceRes) {
        // A non-empty special range wins over the single special price.
        if (!TextUtils.isEmpty(specialPriceRange)) {
            return BaseApplication.getAppContext().getString(specialPriceRes, specialPriceRange);
        } else {
            if (isSpecialPrice()) {
                return BaseApplication.getAppContext().getString(
                        specialPriceRes,
                        String.format(BaseApplication.getAppConfig().getProductPriceStringFormat(),
                                specialPrice));
            }
        }
        // Empty string when there is neither a special range nor a valid special price.
        return "";
    }
    
    /**
     * Gets final price of product.
     *
     * @return float
     */
    public float getFinalPrice() {
        // Example: price 20, specialPrice 15 returns 15; with specialPrice 0 it returns 20.
        return isSpecialPrice() ? specialPrice : price;
    }
}
