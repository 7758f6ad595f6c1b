/*
 * Writes strings behind an int flag so that null survives the round trip, and writes booleans as
 * ints. The reads must match the writes call for call and in the same order.
 */
package com.draronia.common.utils;

import android.os.Parcel;

/**
 * Writes values that may be null, and booleans, which Parcel has no plain call for.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    public static String readStringFromParcel(Parcel in) {
        // A flag of 0 means null; no string follows it, so nothing more is read.
        return in.readInt() == 0 ? null : in.readString();
    }

    public static void writeStringToParcel(Parcel out, String value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) {
            out.writeString(value);
        }
    }

    public static boolean readBooleanFromParcel(Parcel in) {
        // Any nonzero int reads as true.
        return in.readInt() != 0;
    }

    public static void writeBooleanToParcel(Parcel out, boolean value) {
        out.writeInt(value ? 1 : 0);
    }
}
