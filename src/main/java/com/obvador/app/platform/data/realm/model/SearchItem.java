/*
 * Realm-stored record of one search entry: a required keyword, an integer type drawn from the
 * three TYPE_ constants, optional category details, and a required timestamp. Both constructors
 * stamp dateAdded with the current time, so the @Required date is never null when an object is
 * built. The FIELD_ constants give the stored field names for use in queries. clone makes a
 * field-by-field shallow copy.
 */
package com.obvador.app.platform.data.realm.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Class used for realm binding, not to be used directly in application
 */
public class SearchItem extends RealmObject implements Cloneable {

    /**
     * The field of {@link SearchItem#id}
     */
    public static final String FIELD_ID = "id";

    /**
     * The field of {@link SearchItem#categoryId}
     */
    public static final String FIELD_CATEGORY_ID = "categoryId";

    /**
     * The field of {@link SearchItem#keyword}
     */
    public static final String FIELD_KEYWORD = "keyword";

    /**
     * The field of {@link SearchItem#dateAdded}
     */
    public static final String FIELD_DATE = "dateAdded";

    /**
     * Values for the type field; a type of 0 means none of these was set.
     */
    public static final int TYPE_HISTORY_SEARCH = 1;
    public static final int TYPE_HISTORY_PREDICTION = 2;
    public static final int TYPE_PREDICTION = 3;

    /**
     * Neither constructor sets the primary key, so it stays null until setId or a direct field
     * write assigns it.
     */
    @PrimaryKey
    public String id;

    public String categoryId;

    public String parentCategoryTitle;

    public Integer parentCategoryId;
    /**
     * Realm rejects a null value for this field, so the no-arg constructor leaves the object
     * unsavable until a keyword is set.
     */
    @Required
    public String keyword;
    public int type;
    public String category;
    /**
     * Written only by setDateAddedToCurrentTime, which both constructors call.
     */
    @Required
    private Date dateAdded;

    public SearchItem() {
        setDateAddedToCurrentTime();
    }

    public SearchItem(String keyword, int type) {
        this.keyword = keyword;
        this.type = type;
        setDateAddedToCurrentTime();
    }

    /**
     * Sets the date of this object to the current time.
     */
    public void setDateAddedToCurrentTime() {
        // The Locale picks the calendar system only; getTime returns the same current instant
        // whatever the locale.
        this.dateAdded = Calendar.getInstance(Locale.getDefault()).getTime();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setParentCategoryId(Integer parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public void setParentCategoryTitle(String parentCategoryTitle) {
        this.parentCategoryTitle = parentCategoryTitle;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Object.clone copies each field reference, so the clone shares the same String, Integer and
     * Date objects. The catch cannot fire because the class implements Cloneable.
     */
    @Override
    public SearchItem clone() {
        try {
            return (SearchItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
