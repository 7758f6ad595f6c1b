/*
 * Carries one product version record (product id, version id, upgrade type, download URL,
 * description and add time) as public string fields. It offers toString for logging and Parcelable
 * support. writeToParcel and the private Parcel constructor walk the six fields in the same order.
 * Outside code can only reach the Parcel constructor through CREATOR.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.utils.ParcelUtils;

/** 产品版本数据类型 */
public class VersionData implements AbType, Parcelable {
    public String mProductId;
    public String mVersionId;
    public String mUpgradeType;
    public String mUrl;
    public String mDesc;
    public String mAddTime;

    @Override
    public String toString() {
        // Fields are joined by string concatenation, so a null field shows as the text null rather
        // than throwing.
        return "VersionData [mProductedId=" + mProductId + ", mVersionId="
                + mVersionId + ", mUpgradeType=" + mUpgradeType + ", mUrl="
                + mUrl + ", mDesc=" + mDesc + ", mAddTime=" + mAddTime + "]";
    }

    public VersionData() {
    }

    /**
     * Private so that parcel reconstruction goes only through CREATOR. The read order must mirror
     * writeToParcel exactly.
     */
    private VersionData(final Parcel in) {
        this.mProductId = ParcelUtils.readStringFromParcel(in);
        this.mVersionId = ParcelUtils.readStringFromParcel(in);
        this.mUpgradeType = ParcelUtils.readStringFromParcel(in);
        this.mUrl = ParcelUtils.readStringFromParcel(in);
        this.mDesc = ParcelUtils.readStringFromParcel(in);
        this.mAddTime = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string is written in declaration order. This sequence is the format the Parcel
        // constructor expects.
        ParcelUtils.writeStringToParcel(dest, mProductId);
        ParcelUtils.writeStringToParcel(dest, mVersionId);
        ParcelUtils.writeStringToParcel(dest, mUpgradeType);
        ParcelUtils.writeStringToParcel(dest, mUrl);
        ParcelUtils.writeStringToParcel(dest, mDesc);
        ParcelUtils.writeStringToParcel(dest, mAddTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name when unparcelling, so it must stay public, static and
     * called CREATOR.
     */
    public static final Parcelable.Creator<VersionData> CREATOR = new Creator<VersionData>() {

        @Override
        public VersionData createFromParcel(Parcel source) {
            return new VersionData(source);
        }

        @Override
        public VersionData[] newArray(int size) {
            return new VersionData[size];
        }
    };

}
