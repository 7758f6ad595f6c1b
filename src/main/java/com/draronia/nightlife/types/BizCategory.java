/*
 * Parcelable search category carrying a name, id, icon, count, parent id, search type and last-use
 * time. The no-argument constructor only sets the search type to KEYWORD. The name constructors
 * also fix id "100", parent "0" and icon 0, with CATEGORY or the given type. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.utils.ParcelUtils;

public class BizCategory implements AbType, Parcelable {

    private String mName;
    private String mId;
    private int mIcon;
    private int mCount;
    private SearchKeywordType mSearchType;
    private String mParentId;
    /**
     * Starts at the smallest long, so any time later set through setLastUseTime compares greater.
     */
    private long mLastUseTime = Long.MIN_VALUE;

    /**
     * Ordinals go into the parcel, so both sides must see the same constant order; reordering the
     * constants changes which type a given ordinal maps to.
     */
    public enum SearchKeywordType {
        ALL,
        KEYWORD, CATEGORY, MORE_CATEGORY
    }

    public BizCategory() {
        setSearchType(SearchKeywordType.KEYWORD);

    }

    public BizCategory(String name) {

        setIcon(0);
        setId("100");
        setName(name);
        setParentId("0");
        setSearchType(SearchKeywordType.CATEGORY);

    }

    public BizCategory(String name, SearchKeywordType type) {
        setIcon(0);
        setId("100");
        setName(name);
        setParentId("0");
        setSearchType(type);

    }

    public BizCategory(Parcel in) {
        mId = ParcelUtils.readStringFromParcel(in);
        mName = ParcelUtils.readStringFromParcel(in);
        mIcon = in.readInt();
        // values()[ordinal] turns the written ordinal back into the constant; an ordinal outside
        // the enum range throws ArrayIndexOutOfBoundsException.
        mSearchType = SearchKeywordType.values()[in.readInt()];
        mParentId = ParcelUtils.readStringFromParcel(in);
        mLastUseTime = in.readLong();
        // Count is last on both sides, matching writeToParcel's final getCount().
        setCount(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, mId);
        ParcelUtils.writeStringToParcel(out, mName);
        out.writeInt(mIcon);
        // Stores the enum as its ordinal int, which the Parcel constructor reads back through
        // values().
        out.writeInt(mSearchType.ordinal());
        ParcelUtils.writeStringToParcel(out, mParentId);
        out.writeLong(mLastUseTime);
        out.writeInt(getCount());
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;

    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public static final Parcelable.Creator<BizCategory> CREATOR = new Parcelable.Creator<BizCategory>() {
        @Override
        public BizCategory createFromParcel(Parcel source) {
            return new BizCategory(source);
        }

        @Override
        public BizCategory[] newArray(int size) {
            return new BizCategory[size];
        }
    };

    public SearchKeywordType getSearchType() {
        return mSearchType;
    }

    public void setSearchType(SearchKeywordType searchType) {
        this.mSearchType = searchType;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        this.mParentId = parentId;
    }

    public long getLastUseTime() {
        return mLastUseTime;
    }

    public void setLastUseTime(long time) {
        mLastUseTime = time;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public int getCount() {
        return mCount;
    }
}
