/*
 * Postal address built from a location, a GPS coordinate and city, district and street names. The
 * city is stored without a trailing "市", and getDescription appends it again, so the description
 * reads as the full city name followed by district and street. getShortDescription and toString
 * both build on that text.
 */
package com.draronia.nightlife.types;

import android.location.Location;
import android.text.TextUtils;

import com.draronia.common.types.GpsCoord;

public class Address {

    private String mDistrict = "";
    private String mStreet = "";
    private String mCity = "";
    private GpsCoord mCoord;
    private Location mLocation;

    public Address(Location loc, GpsCoord coord, String city) {
        mLocation = loc;
        mCoord = coord;
        // Only the city is trimmed; the first constructor leaves district and street as empty
        // strings.
        mCity = trimCity(city);
    }

    public Address(Location loc, GpsCoord coord, String city, String district,
            String street) {
        mLocation = loc;
        mCoord = coord;
        mCity = trimCity(city);
        mDistrict = district;
        mStreet = street;
    }

    // remove a trailing "市" from the city name
    private String trimCity(String city) {
        if (!TextUtils.isEmpty(city) && city.endsWith("市")) {
            return city.substring(0, city.length() - 1);
        } else {
            return city;
        }
    }

    public GpsCoord getGpsCoord() {
        return mCoord;
    }

    public String getShortDescription() {
        return getDescription();
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getDescription() {

        StringBuilder sb = new StringBuilder();
        // The suffix is only added back for a non-empty city; for city "北京市" the field holds "北京"
        // and the text starts "北京市".
        if (!TextUtils.isEmpty(mCity)) {
            sb.append(mCity).append("市");
        }
        if (mDistrict != null) {
            sb.append(mDistrict);
        }
        if (mStreet != null) {
            sb.append(mStreet);
        }
        return sb.toString();

    }

    public Location getLocation() {
        return mLocation;
    }

    @Override
    public String toString() {
        return "[" + getDescription() + ":" + mCoord + "]";
    }
}
