/*
 * Converts E6 coordinates (degrees times a million) to and from their wire text, measures the
 * ground distance between two points, and shifts WGS-84 points to GCJ-02. wgs2gcj gets a raw
 * latitude and longitude offset from the two polynomials, then scales each by the ellipsoid's
 * radii of curvature at that latitude into degrees. It adds them to the input and rounds back to
 * E6.
 */
package com.draronia.common.utils;

import android.location.Location;

import com.draronia.common.types.GpsCoord;

/**
 * Coordinates on the wire (mapx, mapy) and on the ground: the protocol carries each E6 value as
 * its plain decimal text.
 */
public final class CoordUtils {

    /**
     * A serves as the ellipsoid's semi-major axis in metres and EE as its squared eccentricity in
     * the radius formulas of wgs2gcj.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private CoordUtils() {
    }

    public static String encode(int e6) {
        // 31234567 gives "31234567", and decodeSingleE6 reads that back to the same int.
        return String.valueOf(e6);
    }

    /**
     * 0 for missing or bad text, as the parsers read numbers.
     */
    public static int decodeSingleE6(String value) {
        return StringUtils.parseInt(value, 0);
    }

    /**
     * Distance in metres along the earth's surface.
     */
    public static long getDistance(GpsCoord from, GpsCoord to) {
        float[] results = new float[1];
        // Each E6 value is divided by 1E6 to get degrees: 31234567 becomes 31.234567.
        Location.distanceBetween(from.getLatE6() / 1E6, from.getLngE6() / 1E6,
                to.getLatE6() / 1E6, to.getLngE6() / 1E6, results);
        // Rounded to the nearest metre: 12.5 m gives 13.
        return Math.round(results[0]);
    }

    /**
     * Shifts a WGS-84 fix to the GCJ-02 datum that Chinese maps use.
     */
    public static GpsCoord wgs2gcj(GpsCoord coord) {
        double lat = coord.getLatE6() / 1E6;
        double lng = coord.getLngE6() / 1E6;
        // Both polynomials take their inputs as offsets from longitude 105 and latitude 35.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic is 1 − e²·sin²(lat), the term shared by both radii of curvature below.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // The latitude offset is divided by the meridian radius A(1−e²)/magic^1.5 times π/180 to
        // give degrees. The longitude offset uses the parallel's radius, A/√magic·cos(lat),
        // instead.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        // GpsCoord takes longitude first and latitude second here, the reverse of the getter order
        // above.
        return new GpsCoord((int) Math.round((lng + dLng) * 1E6), (int) Math.round((lat + dLat) * 1E6));
    }

    /**
     * Latitude part of the offset: a polynomial in the two offsets plus sine terms, later scaled
     * into degrees by wgs2gcj.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Longitude part, built the same way with its own terms.
     */
    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
