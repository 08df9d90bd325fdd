package com.obvador.app.platform.model;

import android.text.TextUtils;
import android.util.Log;

import com.obvador.app.platform.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity class for Product.
 *
 */
public class Product implements Serializable, Cloneable {

    /**
     * Public fields, filled by deserialization and copied into Prices.
     */
    private static final String TAG = Product.class.getSimpleName();

    public static final String KEY_PRODUCT_ID = "keyProductId";

    public int id;
    public String brand;
    public String title;
    public int selectedSizeID;
    public String selectedSizeName;
    public String body;
    public String url;
    public String productURL;
    public String thumbnailUrl;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public int originalItemHeight;
    public String description;
    public int numberofLikes;
    public float price;
    public float specialPrice;
    public String specialPriceRange;
    public String priceRange;
    public String delivery;
    public String sizeGuide;
    public String returns;
    public float rating;
    public int numberOfReviews;
    public String videoUrl;
    public boolean isInStock;
    public boolean isAvailableInStore;
    public boolean isRegistryItem;
    public boolean homeDelivery;
    public boolean internationalDelivery;
    public boolean hasMoreColors;
    public String shortDescription;
    public String externalID;
    public String reviewProductCode;
    public String promotion;
    public List<ProductSize> productSizes = new ArrayList<>();
    public List<ProductPicture> productPictures = new ArrayList<>();
    public List<ProductColor> productColors = new ArrayList<>();
    public List<String> relatedExternalProductIDs = new ArrayList<>();
    public List<Integer> relatedProductIDs = new ArrayList<>();
    public RewardDetails reward;
    public boolean markedForDeletion;
    public boolean isBadge;
    public boolean showRebates;
    public boolean isFavourite;
    public String freeShippingPromotion;
    public List<ModularBonusOffer> bonusOffers;
    public String color;
    public boolean showShippingAndReturns;
    public boolean showSizeChart;
    public String savingPrice;
    public String colorGroupId;
    public Boolean isAvailableOnline;
    public boolean isClearance;
    public boolean buyAndCollect;
    /**
     * Defaults to false.
     */
    public boolean promotionIsExpanded = false;

    /**
     * Possible states of Product
     */
    public static final int PRODUCT_NOT_AVAILABLE = 0;
    public static final int PRODUCT_ADD_WITHOUT_SIZE_SELECTOR = 1;
    public static final int PRODUCT_SHOW_SIZE_SELECTOR = 2;

    /**
     * Shallow copy: lists and nested objects are shared with the original, so changing
     * productSizes on the clone changes it on the source. Returns null if cloning fails.
     */
    public Product getClone() {
        Product product;
        try {
            product = (Product) clone();
        } catch (CloneNotSupportedException e) {
            Log.e(TAG, e.getMessage(), e);
            product = null;
        }
        return product;
    }


    /**
     * Returns true if product is a group product
     *
     * @return Boolean
     */
    public boolean isGroupProduct() {
        // Either id list being non-empty makes this a group product.
        return !CollectionUtils.isEmpty(relatedProductIDs) || !CollectionUtils.isEmpty(relatedExternalProductIDs);
    }

    /**
     * Return flag determined of product can be added to bag with or without
     * size selector Can be used as post validation
     *
     * @return int default is product not available
     */
    public int checkProductToBeAddedToBag() {
        // Unavailability is checked first, so an out-of-stock single-size product still reports
        // not available.
        if (isProductUnavailable()) {
            return PRODUCT_NOT_AVAILABLE;
        } else if (hasOneSize()) {
            return PRODUCT_ADD_WITHOUT_SIZE_SELECTOR;
        } else {
            return PRODUCT_SHOW_SIZE_SELECTOR;
        }
    }

    /**
     * Check if product is unavailable If no product sizes available or product
     * is not in stock
     *
     * @return true if sizes are empty or product is not in stock
     */
    public boolean isProductUnavailable() {
        // A product that is in stock but has a null or empty size list is also unavailable.
        return (CollectionUtils.isEmpty(productSizes) || !isInStock);
    }

    /**
     * Check if product has a unique size
     *
     * @return true if only 1 ProductSize is available and its name is empty
     * or "one size"
     */
    public boolean hasOneSize() {
        // Needs exactly one size whose name is empty or "one size" in any case; a single named
        // size such as "M" still shows the selector. toLowerCase uses the default locale.
        return productSizes.size() == 1
                && (TextUtils.isEmpty(productSizes.get(0).size)
                || productSizes.get(0).size.toLowerCase().equals("one size"));
    }

    /**
     * Get size from id
     *
     * @param sizeID
     * @return the matching size, or null if none has this id
     */
    public ProductSize getProductSize(int sizeID) {
        // Returns the first match, so duplicate ids resolve to the earliest entry.
        for (ProductSize size : productSizes) {
            if (sizeID == size.id) {
                return size;
            }
        }
        return null;
    }
}
