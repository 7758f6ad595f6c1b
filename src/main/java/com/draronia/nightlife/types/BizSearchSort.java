/*
 * A search sort option holding a display name and an id, passed between components as a
 * Parcelable. Both fields go through ParcelUtils, so either may be null on both sides.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.utils.ParcelUtils;

/**
 * 搜索排序方式: the name shown to the user and the id sent to the server as rc.
 */
public class BizSearchSort implements AbType, Parcelable {

    private String mName;
    private String mId;

    public BizSearchSort(String name, String id) {
        mName = name;
        mId = id;
    }

    private BizSearchSort(Parcel in) {
        // The reads must follow writeToParcel's order: name first, then id.
        mName = ParcelUtils.readStringFromParcel(in);
        mId = ParcelUtils.readStringFromParcel(in);
    }

    public String getName() {
        return mName;
    }

    public String getId() {
        return mId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mName);
        ParcelUtils.writeStringToParcel(dest, mId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<BizSearchSort> CREATOR = new Creator<BizSearchSort>() {

        @Override
        public BizSearchSort createFromParcel(Parcel source) {
            return new BizSearchSort(source);
        }

        @Override
        public BizSearchSort[] newArray(int size) {
            return new BizSearchSort[size];
        }
    };
}
