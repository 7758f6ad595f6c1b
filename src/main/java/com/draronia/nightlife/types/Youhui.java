/*
 * Models one discount offer: its id and state, text fields, start and end dates plus time-of-day
 * strings, seconds-left counts, a linked Biz, and picture ids. The public constructor stamps the
 * elapsed realtime, which is stored next to the seconds-left counts and carried through the Parcel
 * unchanged. Several values are derived: getDistance formats the raw distance string for display,
 * and the picture URIs are built from the configured image server. isPast combines the end date
 * and end time, and isCanSendSMS tests one bit of the use type.
 */
package com.draronia.nightlife.types;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.common.utils.ParcelUtils;
import com.draronia.nightlife.app.Env;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 优惠详情数据类型 */
public class Youhui implements AbType, Parcelable {

    /**
     * mState is a plain int and this class never checks it against these three constants.
     */
    public final static int STATE_COMING = 2;
    public final static int STATE_EXPIRE = 0;
    public final static int STATE_NOW = 4;

    /**
     * Stays "-1" until setId is called. Parcel reconstruction overwrites it with the sender's
     * value.
     */
    private String mId = "-1";
    private int mState;

    private String mTitle;
    private String mSubtitle;
    private String mDescription;
    private String mCategory;

    /**
     * Both dates must be non-null before writeToParcel, which calls getTime on them. isPast also
     * formats mEndTime.
     */
    private Date mStartTime;
    private Date mEndTime;

    private long mStartSecondsLeft;
    private long mEndSecondsLeft;

    /**
     * Set from SystemClock.elapsedRealtime, in milliseconds since boot including deep sleep. The
     * Parcel constructor restores the sender's reading instead of taking a new one.
     */
    private long mRealTimeElapsedAfterBoot;

    private int mLimit;

    private boolean mIsNeedCoupon;

    private Biz mBiz;

    private String mDistance;
    private String mPicId;
    private String mDownLoadNum;
    private String mPublishNum;

    private String mEndHMS;
    private String mStartHMS;
    /**
     * Treated as bit flags. isCanSendSMS reads the bit with value 4.
     */
    private int mUseType;
    private String mUrl;

    private long mCollectTime;
    
    private String mUseTypeInfo;
    
    private String mGoodsListPicId;

    public Youhui() {
        // The clock is read only here, so an instance built from a Parcel keeps its original
        // stamp.
        mRealTimeElapsedAfterBoot = SystemClock.elapsedRealtime();
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Dates are rebuilt from epoch
     * milliseconds, and a marker int decides whether a Biz follows.
     */
    private Youhui(final Parcel in) {
        this.mId = ParcelUtils.readStringFromParcel(in);
        this.mState = in.readInt();
        this.mTitle = ParcelUtils.readStringFromParcel(in);
        this.mSubtitle = ParcelUtils.readStringFromParcel(in);
        this.mDescription = ParcelUtils.readStringFromParcel(in);
        this.mCategory = ParcelUtils.readStringFromParcel(in);
        this.mStartTime = new Date(in.readLong());
        this.mEndTime = new Date(in.readLong());
        this.mStartSecondsLeft = in.readLong();
        this.mEndSecondsLeft = in.readLong();
        this.mRealTimeElapsedAfterBoot = in.readLong();
        this.mLimit = in.readInt();
        this.mIsNeedCoupon = ParcelUtils.readBooleanFromParcel(in);
        // A marker of 1 means a Biz was written. Any other value leaves mBiz null and goes
        // straight on to the distance.
        if (in.readInt() == 1) {
            this.mBiz = in.readParcelable(Biz.class.getClassLoader());
        }
        this.mDistance = ParcelUtils.readStringFromParcel(in);
        this.mPicId = ParcelUtils.readStringFromParcel(in);
        this.mDownLoadNum = ParcelUtils.readStringFromParcel(in);
        this.mPublishNum = ParcelUtils.readStringFromParcel(in);
        this.mEndHMS = ParcelUtils.readStringFromParcel(in);
        this.mStartHMS = ParcelUtils.readStringFromParcel(in);
        this.mUseType = in.readInt();
        this.mUrl = ParcelUtils.readStringFromParcel(in);
        this.mCollectTime = in.readLong();
        this.mUseTypeInfo = ParcelUtils.readStringFromParcel(in);
        this.mGoodsListPicId = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mId);
        dest.writeInt(mState);
        ParcelUtils.writeStringToParcel(dest, mTitle);
        ParcelUtils.writeStringToParcel(dest, mSubtitle);
        ParcelUtils.writeStringToParcel(dest, mDescription);
        ParcelUtils.writeStringToParcel(dest, mCategory);
        // These calls throw NullPointerException if either date was never set, so both dates are
        // required before parcelling.
        dest.writeLong(mStartTime.getTime());
        dest.writeLong(mEndTime.getTime());
        dest.writeLong(mStartSecondsLeft);
        dest.writeLong(mEndSecondsLeft);
        dest.writeLong(mRealTimeElapsedAfterBoot);
        dest.writeInt(mLimit);
        ParcelUtils.writeBooleanToParcel(dest, mIsNeedCoupon);
        // The presence marker lets the reader know whether to call readParcelable, so a null Biz
        // round-trips as null.
        if (mBiz != null) {
            dest.writeInt(1);
            dest.writeParcelable(mBiz, flags);
        } else {
            dest.writeInt(0);
        }
        ParcelUtils.writeStringToParcel(dest, mDistance);
        ParcelUtils.writeStringToParcel(dest, mPicId);
        ParcelUtils.writeStringToParcel(dest, mDownLoadNum);
        ParcelUtils.writeStringToParcel(dest, mPublishNum);
        ParcelUtils.writeStringToParcel(dest, mEndHMS);
        ParcelUtils.writeStringToParcel(dest, mStartHMS);
        dest.writeInt(mUseType);
        ParcelUtils.writeStringToParcel(dest, mUrl);
        dest.writeLong(mCollectTime);
        ParcelUtils.writeStringToParcel(dest, mUseTypeInfo);
        ParcelUtils.writeStringToParcel(dest, mGoodsListPicId);
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubitle(String subtitle) {
        this.mSubtitle = subtitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public Date getStartYMD() {
        return mStartTime;
    }

    public void setStartYMD(Date startTime) {
        this.mStartTime = startTime;
    }

    public Date getEndYMD() {
        return mEndTime;
    }

    public void setEndYMD(Date endTime) {
        this.mEndTime = endTime;
    }

    public long getStartSecondsLeft() {
        return mStartSecondsLeft;
    }

    public void setStartSecondsLeft(long seconds) {
        mStartSecondsLeft = seconds;
    }

    public long getEndSecondsLeft() {
        return mEndSecondsLeft;
    }

    public void setEndSecondsLeft(long seconds) {
        mEndSecondsLeft = seconds;
    }

    public int getLimit() {
        return mLimit;
    }

    public void setLimit(int limit) {
        this.mLimit = limit;
    }

    public boolean isNeedCoupon() {
        return mIsNeedCoupon;
    }

    public void setIsNeedCoupon(boolean isNeedCoupon) {
        this.mIsNeedCoupon = isNeedCoupon;
    }

    public Biz getBiz() {
        return mBiz;
    }

    public void setBiz(Biz biz) {
        this.mBiz = biz;
    }

    public void setDistance(String distance) {
        this.mDistance = distance;
    }

    /**
     * 获取用户距离
     */
    public String getDistance() {
        // Parses mDistance as metres and buckets it. For example, 57 gives "<100m", and 356.8
        // truncates to 356, then to 35 tens, giving "350m". 1000 gives "1000m", and 1560 gives
        // "1.6km". Negative values, null and unparseable text all give an empty string, because
        // the exception is caught.
        String distance = "";
        try {
            Double dis = Double.parseDouble(this.mDistance);
            if (dis < 0) {
                distance = "";
            } else if (dis < 100) {
                distance = "<100m";
            } else if (dis <= 1000) {
                // Integer division drops the last digit, so the distance is truncated down to a
                // multiple of ten, not rounded.
                distance = String
                        .valueOf((dis.intValue() / 10) * 10 + "")
                        + "m";
            } else {
                // String.format uses the default locale here, so the decimal separator can be a
                // comma on some devices.
                distance = String.format("%.1fkm", dis / 1000);
            }
        } catch (Exception e) {
            Log.d("temp", "距离解析异常");
            distance = "";
        }
        return distance;
    }

    public void setPicId(String picId) {
        this.mPicId = picId;
    }

    public String getPicId() {
        return this.mPicId;
    }

    public void setDownLoadNum(String downloadNum) {
        this.mDownLoadNum = downloadNum;
    }

    public String getDownloadNum() {
        return this.mDownLoadNum;
    }

    public void setPublishNum(String publishNum) {
        this.mPublishNum = publishNum;
    }

    public Uri getPicUri(final String size) {
        // Returns null when there is no picture id. Otherwise it builds imageServer +
        // "/pic?picid=<id>&type=<size>".
        return TextUtils.isEmpty(mPicId) ? null
                : Uri.parse(String
                        .format(Env.getConfigProvider().getImageServer()
                                + "/pic?picid=%s&type=%s", mPicId, size));
    }
    
    public Uri getGoodsListPicUri(final String size) {
        // Same URL scheme as getPicUri, but keyed by the goods-list picture id.
        return TextUtils.isEmpty(getGoodsListPicId()) ? null
                : Uri.parse(String
                        .format(Env.getConfigProvider().getImageServer()
                                + "/pic?picid=%s&type=%s", getGoodsListPicId(), size));
    }

    public void setEndHMS(String hms) {
        mEndHMS = hms;
    }

    public String getEndHMS() {
        return mEndHMS;
    }

    public void setStartHMS(String hms) {
        this.mStartHMS = hms;
    }

    public String getStartHMS() {
        return mStartHMS;
    }

    public void setUseType(final int useType) {
        this.mUseType = useType;
    }

    public int getUseType() {
        return this.mUseType;
    }

    public void setUrl(final String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public static final Parcelable.Creator<Youhui> CREATOR = new Creator<Youhui>() {

        @Override
        public Youhui createFromParcel(Parcel source) {
            return new Youhui(source);
        }

        @Override
        public Youhui[] newArray(int size) {
            return new Youhui[size];
        }
    };

    public String getUseTypeInfo() {
        return mUseTypeInfo;
    }

    public void setUseTypeInfo(String useTypeInfo) {
        this.mUseTypeInfo = useTypeInfo;
    }

    public void setGoodsListPicId(String goodsListPicId) {
        this.mGoodsListPicId = goodsListPicId;
    }

    public String getGoodsListPicId() {
        return mGoodsListPicId;
    }

    /**
     * 结束日期是否小于现在
     */
    public boolean isPast() {
        // 结束日期
        Date endYMD = getEndYMD();
        // The end date is reduced to its calendar day in the default time zone, and its own time
        // of day is discarded. The time of day comes from mEndHMS instead.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String endYMD_str = sdf.format(endYMD);

        // 结束时间，如没有默认00:00:00
        String endTime_str = getEndHMS();
        // Without an end time the offer counts as past from midnight at the start of its end day,
        // not the end of it.
        if (endTime_str == null) {
            endTime_str = "00:00:00";
        }

        String end = endYMD_str + " " + endTime_str;

        boolean after = false;
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The combined "yyyy-MM-dd HH:mm:ss" string is reparsed in the default zone and
            // compared with the current moment.
            Date endData = sdf1.parse(end.toString());
            Date now = new Date();
            after = now.after(endData);
        } catch (ParseException e) {
            e.printStackTrace();
            // If the end time string does not parse, the offer is reported as not past.
            after = false;
            Log.e("temp", "isPast解析异常");
        }

        return after;
    }

    public void setCollectTime(long collectTime) {
        mCollectTime = collectTime;
    }

    public long getCollectTime() {
        return mCollectTime;
    }

    /**
     * 类型里含有短信领取，则可以发送短信领取优惠
     */
    public boolean isCanSendSMS() {
        // Tests only the bit with value 4. For example, useType 6 gives 6 & 4 = 4, which is true,
        // and useType 3 gives 0, which is false.
        return (getUseType() & 4) != 0;
    }
}
