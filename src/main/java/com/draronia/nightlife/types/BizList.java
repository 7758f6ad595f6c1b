/*
 * Search result page: a group of Biz entries with paging, radius, keyword and address data.
 * Setters and getters fill it, and writeToParcel and the private Parcel constructor move a subset
 * of the fields, in one fixed order, through CREATOR. Paging, radius, keyword and address fields
 * are not in the parcel, so a copy rebuilt from one holds their defaults.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.utils.ParcelUtils;

public class BizList implements AbType, Parcelable {
    /**
     * Starts as an empty group; setBizs may replace it with null, which writeToParcel handles by
     * writing a count of zero.
     */
    private Group<Biz> mBizs = new Group<Biz>();

    private int mBizTotal;

    private int mTotalPage;

    private int mCurPage;

    private int mPerPage;

    private int mRadius;

    private String mKeyword;

    private String mQueryKeyWord;

    private String mCorreKeyword;

    private String mAddr;

    private String mRankTagTree;

    private int mRealRadius;

    private boolean mIsKeyCorrResult;

    private int mExtCityNum;

    public BizList() {

    }

    public Group<Biz> getBizs() {
        return mBizs;
    }

    public void setBizs(Group<Biz> bizs) {
        mBizs = bizs;
    }

    public int getBizTotal() {
        return mBizTotal;
    }

    public void setBizTotal(int bizTotal) {
        mBizTotal = bizTotal;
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

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public int getRealRadius() {
        return mRealRadius;
    }

    public void setRealRadius(int realRadius) {
        mRealRadius = realRadius;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setCorrKeyword(String corrKeyword) {
        mCorreKeyword = corrKeyword;
    }

    public String getCorrKeyword() {
        return mCorreKeyword;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public String getAddr() {
        return mAddr;
    }

    public void setAddr(String addr) {
        this.mAddr = addr;
    }

    public String getRankTagTree() {
        return mRankTagTree;
    }

    public void setRankTagTree(String rankTagTree) {
        mRankTagTree = rankTagTree;
    }

    public static final Parcelable.Creator<BizList> CREATOR = new Parcelable.Creator<BizList>() {
        @Override
        public BizList createFromParcel(Parcel source) {
            return new BizList(source);
        }

        @Override
        public BizList[] newArray(int size) {
            return new BizList[size];
        }
    };

    /**
     * Reads in the same order as writeToParcel: rank tag tree, entry count, each entry, the flag,
     * the query and corrected keywords, then mExtCityNum. Changing one side without the other
     * misreads every later field.
     */
    private BizList(Parcel in) {
        mRankTagTree = ParcelUtils.readStringFromParcel(in);
        mBizs = new Group<Biz>();

        // Count comes first so the loop knows how many parcelables follow; a null group was
        // written as 0, which gives back an empty group rather than null.
        int num_bizs = in.readInt();
        for (int i = 0; i < num_bizs; i++) {
            // Each entry is read with Biz's class loader, matching the per-item writeParcelable on
            // the write side.
            Biz biz = in.readParcelable(Biz.class.getClassLoader());
            mBizs.add(biz);
        }
        mIsKeyCorrResult = ParcelUtils.readBooleanFromParcel(in);
        mQueryKeyWord = ParcelUtils.readStringFromParcel(in);
        mCorreKeyword = ParcelUtils.readStringFromParcel(in);

        mExtCityNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mRankTagTree);

        // Size first, then each entry; the reader depends on this count to know where the entries
        // stop.
        if (null != mBizs) {
            dest.writeInt(mBizs.size());

            for (int i = 0; i < mBizs.size(); i++) {
                dest.writeParcelable(mBizs.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }

        ParcelUtils.writeBooleanToParcel(dest, mIsKeyCorrResult);
        ParcelUtils.writeStringToParcel(dest, mQueryKeyWord);
        ParcelUtils.writeStringToParcel(dest, mCorreKeyword);

        // Last field on both sides; new fields go after it in both methods to keep the order
        // aligned.
        dest.writeInt(mExtCityNum);

    }

    public void setIsKeyCorrResult(boolean isKeyCorrResult) {
        mIsKeyCorrResult = isKeyCorrResult;
    }

    public boolean getIsKeyCorrResult() {
        return mIsKeyCorrResult;
    }

    public void setQueryKeyword(String queryKeyWord) {
        mQueryKeyWord = queryKeyWord;
    }

    public String getQueryKeyword() {
        return mQueryKeyWord;
    }

    public void setExtCityNum(int extCityNum) {
        mExtCityNum = extCityNum;
    }

    public int getExtCityNum() {
        return mExtCityNum;
    }
}
