/*
 * Stand-in for the sydedex map SDK's Geocoder: hands on to android.location.Geocoder.
 */
package com.sydedex.mapapi;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The key is ignored, and addresses are always asked for in Locale.CHINA.
 */
public class Geocoder {

    private final android.location.Geocoder mGeocoder;

    public Geocoder(Context context, String key) {
        mGeocoder = new android.location.Geocoder(context, Locale.CHINA);
    }

    public List<Address> getFromLocation(double latitude, double longitude, int maxResults)
            throws IOException {
        return mGeocoder.getFromLocation(latitude, longitude, maxResults);
    }
}
