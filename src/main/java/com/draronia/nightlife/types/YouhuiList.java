/*
 * Holds one page of discount results: the total page count, the total item count and a Group of
 * Youhui offers, passed between components as a Parcelable. writeToParcel emits the page count,
 * then the offer count, then each Youhui as a nested Parcelable, and finally the total item count.
 * The private Parcel constructor reads in that same order, so the two methods must change
 * together.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;

/** 优惠列表数据类型 */
public class YouhuiList implements AbType, Parcelable {

    /**
     * The Parcel reading and writing below never use this value.
     */
    private static final long serialVersionUID = 2094051710881156092L;

    private int mTotalPage;
    private int mTotalNum;
    /**
     * Starts as an empty Group. setDiscounts can replace it with null, and writeToParcel then
     * writes a count of zero, so the receiver gets an empty Group.
     */
    private Group<Youhui> mDiscounts = new Group<Youhui>();

    public YouhuiList() {

    }

    private YouhuiList(final Parcel in) {
        this.mTotalPage = in.readInt();
        mDiscounts = new Group<Youhui>();
        // The count written by writeToParcel bounds this loop. Each offer is rebuilt through its
        // own CREATOR, using Youhui's class loader.
        int num_discounts = in.readInt();
        for (int i = 0; i < num_discounts; i++) {
            Youhui discount = in.readParcelable(Youhui.class.getClassLoader());
            mDiscounts.add(discount);
        }
        // The total item count is written after the offers, so it must stay last in both methods.
        this.mTotalNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTotalPage);
        // A null list is written as count 0 rather than skipped, which keeps the reader's slot for
        // mTotalNum aligned.
        if (this.mDiscounts != null) {
            dest.writeInt(this.mDiscounts.size());
            for (int i = 0; i < this.mDiscounts.size(); i++) {
                dest.writeParcelable(this.mDiscounts.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(mTotalNum);
    }

    public Group<Youhui> getDiscounts() {
        return mDiscounts;
    }

    public void setDiscounts(Group<Youhui> discounts) {
        this.mDiscounts = discounts;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalNum) {
        this.mTotalPage = totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.mTotalNum = totalNum;
    }

    public int getTotalNum() {
        return mTotalNum;
    }

    public static final Parcelable.Creator<YouhuiList> CREATOR = new Creator<YouhuiList>() {

        @Override
        public YouhuiList createFromParcel(Parcel source) {
            return new YouhuiList(source);
        }

        @Override
        public YouhuiList[] newArray(int size) {
            return new YouhuiList[size];
        }
    };

}
