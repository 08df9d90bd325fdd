/*
 * Serializable store record with address and contact details, opening and closing times for each
 * weekday as strings, and coordinates held both as strings and as Double lat, lng and distance.
 * getAddress2Text builds one display line from city, county and postcode.
 */
package com.obvador.app.platform.model;

import android.text.TextUtils;

import com.obvador.app.platform.util.StringUtils;

import java.io.Serializable;

public class Store implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int appId;
    public String name;
    public String notes;
    public String address;
    public String address2;
    public String county;
    public String city;
    public String postCode;
    public String country;
    public String phone;
    public String latitude;
    public String longitude;
    public String thresholdMessage;
    public String mondayOpenTime;
    public String mondayCloseTime;
    public String tuesdayOpenTime;
    public String tuesdayCloseTime;
    public String wednesdayOpenTime;
    public String wednesdayCloseTime;
    public String thursdayOpenTime;
    public String thursdayCloseTime;
    public String fridayOpenTime;
    public String fridayCloseTime;
    public String saturdayOpenTime;
    public String saturdayCloseTime;
    public String sundayOpenTime;
    public String sundayCloseTime;
    public Double lat;
    public Double lng;
    public Double distance;

    /**
     * Formats city, county and postcode into one address line.
     *
     * @param store
     * @return String
     */
    public static String getAddress2Text(Store store) {
        // Each part is null-safe through emptyIfNull, and a separator follows a part only when it
        // is non-empty. Example: city Bath, empty county, postcode BA1 gives "Bath, BA1"; empty
        // city gives "county postcode"; city alone gives "Bath, " with the separator kept.
        return StringUtils.emptyIfNull(store.city)
                + (!TextUtils.isEmpty(store.city) ? ", " : "") + StringUtils.emptyIfNull(store.county)
                + (!TextUtils.isEmpty(store.county) ? " " : "") + StringUtils.emptyIfNull(store.postCode);
    }


}
