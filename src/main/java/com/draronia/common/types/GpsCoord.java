/*
 * Immutable pair of longitude and latitude held as E6 integers, built from two ints, one
 * comma-separated string or two separate strings, and passed between components as a Parcelable.
 */
package com.draronia.common.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.utils.CoordUtils;
import com.draronia.nightlife.types.AbType;

public class GpsCoord implements AbType, Parcelable {
    private int mLngE6;

    private int mLatE6;

    public GpsCoord(int lngE6, int latE6) {
        mLngE6 = lngE6;
        mLatE6 = latE6;
    }

    public GpsCoord(String mapxy) {
        // A null string, or one that does not split into exactly two parts, leaves both values at
        // 0; e.g. "a,b,c" gives [0,0].
        if (mapxy != null) {
            String[] arr = mapxy.split(",");

            if (arr.length == 2) {
                mLngE6 = CoordUtils.decodeSingleE6(arr[0]);
                mLatE6 = CoordUtils.decodeSingleE6(arr[1]);
            }
        }
    }

    public GpsCoord(String mapx, String mapy) {
        mLngE6 = CoordUtils.decodeSingleE6(mapx);
        mLatE6 = CoordUtils.decodeSingleE6(mapy);
    }

    public int getLngE6() {
        return mLngE6;
    }

    public int getLatE6() {
        return mLatE6;
    }

    public String toString() {
        return "[" + mLngE6 + "," + mLatE6 + "]";
    }

    public boolean equals(Object other) {
        boolean result = false;

        if (other != null) {
            if (other == this) {
                result = true;
            } else if (other instanceof GpsCoord) {
                GpsCoord ref = (GpsCoord) other;

                if (ref.getLatE6() == mLatE6 && ref.getLngE6() == mLngE6) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * The sum gives equal coordinates equal hashes, as equals requires; swapped values such as
     * [1,2] and [2,1] share a hash but are not equal.
     */
    public int hashCode() {
        return mLatE6 + mLngE6;
    }

    /**
     * Reads longitude then latitude, the same order writeToParcel writes them; changing only one
     * side would swap the two fields.
     */
    private GpsCoord(Parcel in) {
        mLngE6 = in.readInt();
        mLatE6 = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mLngE6);
        out.writeInt(mLatE6);
    }

    public static final Parcelable.Creator<GpsCoord> CREATOR = new Parcelable.Creator<GpsCoord>() {
        public GpsCoord createFromParcel(Parcel in) {
            return new GpsCoord(in);
        }

        public GpsCoord[] newArray(int size) {
            return new GpsCoord[size];
        }
    };
}
