package com.obvador.app.platform.data.realm.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Class used for realm binding, not to be used directly in application
 */
public class RecentProductDB extends RealmObject {

    /**
     * The field id of {@link RecentProductDB#productId}
     */
    public static final String FIELD_ID = "productId";

    /**
     * The field id of {@link RecentProductDB#dateLastViewed}
     */
    public static final String FIELD_DATE = "dateLastViewed";

    //the format used for the date last viewed field
    private static final SimpleDateFormat RECENT_PRODUCT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    /**
     * The primary key means saving a second object with the same productId replaces the stored row
     * instead of adding a duplicate.
     */
    @PrimaryKey
    public int productId;
    /**
     * Stored as text in the pattern above, for example "2024-03-05T14:07:09", with no zone and
     * only second precision.
     */
    public String dateLastViewed;

    public RecentProductDB() {
    }

    /**
     * The view time is captured when the object is built, not when it is saved.
     */
    public RecentProductDB(int productId) {
        this.productId = productId;
        // This formatter is one shared SimpleDateFormat instance, so calls from several threads at
        // once can corrupt the output.
        this.dateLastViewed = RECENT_PRODUCT_DATE_FORMAT.format(Calendar.getInstance().getTime());
    }

    @Override
    public String toString() {
        return "RecentProductDB{" +
            "productId=" + productId +
            ", dateLastViewed='" + dateLastViewed + '\'' +
            '}';
    }
}
