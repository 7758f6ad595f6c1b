/*
 * Review of a business: text, type, user name and image, time, rank, source, score, price and two
 * girl fields, parcelled in a fixed field order. Display helpers derive text from the stored
 * values. getTruncatableReview shortens long reviews unless mShowAllContent is set, getFrom turns
 * the source into a label, and getPrice parses the stored price string. mShowAllContent is not
 * parcelled and comes back false.
 */
package com.draronia.nightlife.types;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.common.utils.ParcelUtils;

public class BizRemark implements AbType, Parcelable {

    private String mReview;

    private String mPtype;

    private String mUname;

    private String mCtime;

    private String mTrank;

    private String mFrom;

    private double mScore;

    private String mPrice; // 评论价格

    private String mUserImg;

    private int mGrilNum;

    private String mGirlDesc;

    /**
     * Set by the caller to switch getTruncatableReview between the shortened and the full text.
     */
    private boolean mShowAllContent;

    /**
     * Review length in characters beyond which the text is cut; the shortened result is this many
     * characters plus "...".
     */
    private static final int TRUNCATED_LENGTH = 100;

    @Override
    public int describeContents() {
        return 0;
    }

    public BizRemark() {

    }

    /**
     * Read order must mirror writeToParcel exactly: six strings, the score double, the price and
     * image strings, the count int, then the description.
     */
    public BizRemark(Parcel in) {
        mReview = ParcelUtils.readStringFromParcel(in);
        mPtype = ParcelUtils.readStringFromParcel(in);
        mUname = ParcelUtils.readStringFromParcel(in);
        mCtime = ParcelUtils.readStringFromParcel(in);
        mTrank = ParcelUtils.readStringFromParcel(in);
        mFrom = ParcelUtils.readStringFromParcel(in);
        mScore = in.readDouble();
        mPrice = ParcelUtils.readStringFromParcel(in);
        mUserImg = ParcelUtils.readStringFromParcel(in);
        mGrilNum = in.readInt();
        setGirlDesc(ParcelUtils.readStringFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mReview);
        ParcelUtils.writeStringToParcel(dest, mPtype);
        ParcelUtils.writeStringToParcel(dest, mUname);
        ParcelUtils.writeStringToParcel(dest, mCtime);
        ParcelUtils.writeStringToParcel(dest, mTrank);
        ParcelUtils.writeStringToParcel(dest, mFrom);
        dest.writeDouble(mScore);
        ParcelUtils.writeStringToParcel(dest, mPrice);
        ParcelUtils.writeStringToParcel(dest, mUserImg);
        dest.writeInt(mGrilNum);
        ParcelUtils.writeStringToParcel(dest, getGirlDesc());
    }

    public static final Parcelable.Creator<BizRemark> CREATOR = new Parcelable.Creator<BizRemark>() {
        @Override
        public BizRemark createFromParcel(Parcel source) {
            return new BizRemark(source);
        }

        @Override
        public BizRemark[] newArray(int size) {
            return new BizRemark[size];
        }
    };

    public String getTruncatableReview() {
        // A 150-character review gives its first 100 characters plus "...", 103 in all; a review
        // of exactly 100 characters is returned unchanged.
        return !mShowAllContent && mReview.length() > TRUNCATED_LENGTH ?
                mReview.substring(0, TRUNCATED_LENGTH) + "..." :
                mReview;
    }

    public String getReview() {
        return mReview;
    }

    public void setReview(String review) {
        mReview = review;
    }

    public String getPtype() {
        return mPtype;
    }

    public void setPtype(String ptype) {
        mPtype = ptype;
    }

    public String getUname() {
        return mUname;
    }

    public void setUname(String uname) {
        mUname = uname;
    }

    public String getCtime() {
        return mCtime;
    }

    public void setCtime(String ctime) {
        mCtime = ctime;
    }

    public String getTrank() {
        return mTrank;
    }

    public void setTrank(String trank) {
        mTrank = trank;
    }

    // source label: the host of mFrom, or a fixed label for user reviews
    public String getFrom() {
        String from;

        // With no source, only reviews whose type is "user_review" get the fixed label; others get
        // an empty string, so the method never returns null.
        if (TextUtils.isEmpty(mFrom)) {
            if ("user_review".equals(mPtype)) {
                from = "来自示例网";
            } else {
                from = "";
            }
        } else {
            // Otherwise the label is the fixed prefix plus the host parsed from mFrom as a URI, so
            // a full URL yields just its domain.
            Uri uri = Uri.parse(mFrom);
            from = "来自" + uri.getHost();
        }

        return from;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public boolean isShowAllContent() {
        return mShowAllContent;
    }

    public void setShowAllContent(boolean showAllContent) {
        mShowAllContent = showAllContent;
    }

    public double getScore() {
        return mScore;
    }

    public void setScore(double score) {
        mScore = score;
    }

    /**
     * Returns 0 when the price is null or not an integer: "85" gives 85, but "85.5" throws
     * NumberFormatException inside parseInt and yields 0.
     */
    public int getPrice() {
        int defalutl = 0;
        try {
            defalutl = Integer.parseInt(mPrice);
        } catch (Exception e) {
        }
        return defalutl;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public void setUserImg(String userImg) {
        this.mUserImg = userImg;
    }

    public String getUserImg() {
        return mUserImg;

    }

    /**
     * Alias that forwards to setGrilNum; both store into mGrilNum.
     */
    public void setGirlNum(int grilNum) {
        setGrilNum(grilNum);
    }

    public void setGrilNum(int mGrilNum) {
        this.mGrilNum = mGrilNum;
    }

    public int getGrilNum() {
        return mGrilNum;
    }

    public void setGirlDesc(String mGirlDesc) {
        this.mGirlDesc = mGirlDesc;
    }

    public String getGirlDesc() {
        return mGirlDesc;
    }
}
