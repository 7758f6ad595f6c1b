/*
 * Picture record for a business, with title, creation time, picture id and whether it came from a
 * user, parcelled field by field in one order. getPicUrl and getBigPicUrl build image URLs from
 * the picture id. The thumbnail uses a host fixed in the code, and the large image uses the host
 * returned by Env's config provider.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.common.utils.ParcelUtils;
import com.draronia.nightlife.app.Env;

public class BizPicture implements AbType, Parcelable {

    private String mTitle;
    private String mCtime;
    private String mPicid;

    private boolean mIsFromUser;

    public BizPicture() {
    }

    public BizPicture(Parcel in) {
        mTitle = ParcelUtils.readStringFromParcel(in);
        mCtime = ParcelUtils.readStringFromParcel(in);
        mPicid = ParcelUtils.readStringFromParcel(in);
        // Read order mirrors writeToParcel: title, ctime, picid, then the from-user flag.
        mIsFromUser = ParcelUtils.readBooleanFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mTitle);
        ParcelUtils.writeStringToParcel(dest, mCtime);
        ParcelUtils.writeStringToParcel(dest, mPicid);
        ParcelUtils.writeBooleanToParcel(dest, mIsFromUser);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCtime() {
        return mCtime;
    }

    public void setCtime(String ctime) {
        mCtime = ctime;
    }

    public String getPicid() {
        return mPicid;
    }

    // thumbnail url (type 8) from a fixed image server
    public String getPicUrl() {

        // With no id there is no URL: callers get null for a null or empty id rather than a URL
        // with an empty picid.
        if (TextUtils.isEmpty(mPicid)) {
            return null;
        }
        String imageServer = "http://img1.picture-host.example";
        String url = imageServer + "/pic?picid=%s&type=%d";
        // Fills in picid and type 8; for id "abc" the result is the host followed by
        // "/pic?picid=abc&type=8".
        url = String.format(url, mPicid, 8);
        return url;
    }

    public String getBigPicUrl() {

        if (TextUtils.isEmpty(mPicid)) {
            return null;
        }
        // The host comes from the config provider, as the thumbnail's does.
        String imageServer = Env.getConfigProvider().getImageServer();
        // Type 2 is written into the template itself, so the format call only fills in picid.
        String url = imageServer + "/pic?picid=%s&type=2";
        url = String.format(url, mPicid);
        return url;
    }

    public void setPicid(String picid) {
        mPicid = picid;
    }

    public void setFrom(boolean isFromUser) {
        mIsFromUser = isFromUser;

    }

    public boolean getFrom() {
        return mIsFromUser;

    }

    public static final Parcelable.Creator<BizPicture> CREATOR = new Parcelable.Creator<BizPicture>() {
        @Override
        public BizPicture createFromParcel(Parcel source) {
            return new BizPicture(source);
        }

        @Override
        public BizPicture[] newArray(int size) {
            return new BizPicture[size];
        }
    };
}
