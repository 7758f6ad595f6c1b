/*
 * Holds one record of a user action (activity, item, numeric action id, extra text and add time)
 * as a mutable bean that can be passed between Android components as a Parcelable. writeToParcel
 * writes the five fields in a fixed order, and the Parcel constructor reads them back in the same
 * order. The action id goes as a raw int and the strings go through the ParcelUtils helpers. The
 * framework uses CREATOR to rebuild instances.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.utils.ParcelUtils;

/**
 * 用户行为上报的数据类型
 */
public class StaticsItem implements AbType, Parcelable {
    private String mActivity;
    private String mItem;
    private int mActionId;
    private String mExtra;
    private String mAddtime;

    @Override
    public int describeContents() {
        // Zero means the flattened form contains no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format and must match the Parcel constructor slot for slot.
        // A mismatch would shift every later field.
        ParcelUtils.writeStringToParcel(dest, mActivity);
        ParcelUtils.writeStringToParcel(dest, mItem);
        dest.writeInt(mActionId);
        ParcelUtils.writeStringToParcel(dest, mExtra);
        ParcelUtils.writeStringToParcel(dest, mAddtime);
    }

    /**
     * Android finds this static field by reflection to unparcel the class, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<StaticsItem> CREATOR = new Creator<StaticsItem>() {

        @Override
        public StaticsItem createFromParcel(Parcel source) {
            return new StaticsItem(source);
        }

        @Override
        public StaticsItem[] newArray(int size) {
            return new StaticsItem[size];
        }
    };

    public StaticsItem() {

    }

    /**
     * Reads in exactly the order writeToParcel wrote. A new field must be added at the same
     * position in both methods.
     */
    public StaticsItem(final Parcel in) {
        this.mActivity = ParcelUtils.readStringFromParcel(in);
        this.mItem = ParcelUtils.readStringFromParcel(in);
        this.mActionId = in.readInt();
        this.mExtra = ParcelUtils.readStringFromParcel(in);
        this.mAddtime = ParcelUtils.readStringFromParcel(in);
    }

    public String getActivity() {
        return mActivity;
    }

    public void setActivity(final String activity) {
        this.mActivity = activity;
    }

    public String getItem() {
        return mItem;
    }

    public void setItem(final String item) {
        this.mItem = item;
    }

    public int getActionId() {
        return mActionId;
    }

    public void setActionId(final int actionId) {
        this.mActionId = actionId;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(final String extra) {
        this.mExtra = extra;
    }

    public String getAddtime() {
        return mAddtime;
    }

    public void setAddtime(final String addtime) {
        this.mAddtime = addtime;
    }
}
