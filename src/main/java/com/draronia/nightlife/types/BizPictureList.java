/*
 * Page of business pictures with total, page count, current page and page size. The parcel carries
 * only the pictures, as a count followed by each BizPicture, so paging values come back as zero
 * after parcelling. getBizPictures and getmBizPictures, and their setters, read and write the same
 * field.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;

public class BizPictureList implements AbType, Parcelable {
    /**
     * Null until set, since the no-argument constructor leaves it alone; the Parcel constructor
     * always creates a group, empty when the count is zero.
     */
    private Group<BizPicture> mBizPictures;

    private int mTotalNum;

    private int mTotalPage;

    private int mCurPage;

    private int mPerPage;

    public Group<BizPicture> getBizPictures() {
        return mBizPictures;
    }

    public void setBizPictures(Group<BizPicture> mBizPictures) {
        this.mBizPictures = mBizPictures;
    }

    public BizPictureList() {

    }

    public BizPictureList(Parcel in) {
        mBizPictures = new Group<BizPicture>();

        // Count written by writeToParcel, zero when the group was null; each element is then read
        // with BizPicture's class loader.
        int num_bizs = in.readInt();
        for (int i = 0; i < num_bizs; i++) {
            BizPicture biz = in.readParcelable(BizPicture.class.getClassLoader());
            mBizPictures.add(biz);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null group is written as count zero, so the reader gets an empty group instead of
        // null.
        if (null != mBizPictures) {
            dest.writeInt(mBizPictures.size());

            for (int i = 0; i < mBizPictures.size(); i++) {
                dest.writeParcelable(mBizPictures.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<BizPictureList> CREATOR = new Parcelable.Creator<BizPictureList>() {
        @Override
        public BizPictureList createFromParcel(Parcel source) {
            return new BizPictureList(source);
        }

        @Override
        public BizPictureList[] newArray(int size) {
            return new BizPictureList[size];
        }
    };

    public Group<BizPicture> getmBizPictures() {
        return mBizPictures;
    }

    public void setmBizPictures(Group<BizPicture> mBizPictures) {
        this.mBizPictures = mBizPictures;
    }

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

}
