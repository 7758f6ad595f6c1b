/*
 * Page of business remarks with total, page count, current page, page size and a ctype value. Only
 * the remarks travel in the parcel, as a count and then each BizRemark, so paging values and ctype
 * come back as zero. getCreator hands out the same CREATOR the framework uses.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;

public class BizRemarkList implements AbType, Parcelable {

    /**
     * Null after the no-argument constructor until setBizRemarks is called; the Parcel constructor
     * always builds a group.
     */
    private Group<BizRemark> mBizRemarks;

    public Group<BizRemark> getBizRemarks() {
        return mBizRemarks;
    }

    public void setBizRemarks(Group<BizRemark> mBizRemarks) {
        this.mBizRemarks = mBizRemarks;
    }

    /**
     * Static fields are initialised when the class loads, so CREATOR is already set here although
     * it is declared below.
     */
    public static Parcelable.Creator<BizRemarkList> getCreator() {
        return CREATOR;
    }

    private int mTotalNum;

    private int mTotalPage;

    private int mCurPage;

    private int mPerPage;

    private int mCtype;

    public BizRemarkList() {

    }

    public BizRemarkList(Parcel in) {
        mBizRemarks = new Group<BizRemark>();

        // Count written first by writeToParcel, zero for a null group; each remark is then read
        // with BizRemark's class loader.
        int num_bizs = in.readInt();
        for (int i = 0; i < num_bizs; i++) {
            BizRemark biz = in.readParcelable(BizRemark.class.getClassLoader());
            mBizRemarks.add(biz);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size, then each element, matching the read loop; a null group becomes zero
        // entries.
        if (null != mBizRemarks) {
            dest.writeInt(mBizRemarks.size());

            for (int i = 0; i < mBizRemarks.size(); i++) {
                dest.writeParcelable(mBizRemarks.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<BizRemarkList> CREATOR = new Parcelable.Creator<BizRemarkList>() {
        @Override
        public BizRemarkList createFromParcel(Parcel source) {
            return new BizRemarkList(source);
        }

        @Override
        public BizRemarkList[] newArray(int size) {
            return new BizRemarkList[size];
        }
    };

    public int getTotalNum() {
        return mTotalNum;
    }

    public void setTotalNum(int totalNum) {
        mTotalNum = totalNum;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }

    public int getPerPage() {
        return mPerPage;
    }

    public void setPerPage(int perPage) {
        mPerPage = perPage;
    }

    public int getCtype() {
        return mCtype;
    }

    public void setCtype(int ctype) {
        mCtype = ctype;
    }

}
