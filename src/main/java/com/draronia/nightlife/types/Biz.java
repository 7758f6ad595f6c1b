/*
 * A business listing is held as a mutable record of mostly raw strings and ints, filled through
 * setters and passed between Android components as a Parcelable. The private Parcel constructor
 * and writeToParcel read and write the same fields in one fixed order, and CREATOR calls that
 * constructor to rebuild an instance. Several getters return parsed or derived values rather than
 * the raw field: phone numbers, rank tags, counts, flags, the logo URI and picture ids. setRating
 * and setLowestPrice normalise their input before storing it, so reads return the normalised form.
 */
package com.draronia.nightlife.types;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.common.types.GpsCoord;
import com.draronia.common.utils.ArrayUtils;
import com.draronia.common.utils.ParcelUtils;
import com.draronia.common.utils.StringUtils;
import com.draronia.nightlife.app.Preference;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Biz implements AbType, Parcelable {

    private String mId;
    
    private String mName;
    
    private String mLogo;
    
    private String mAddress;
    
    private String mTel;
    
    private String mDescription;
    
    private String mMapX;
    
    private String mMapY;
    
    private double mDistance; 
    
    /**
     * Set by setNetRemarkCount and carried through the parcel; getNetRemarkCount does not read it.
     */
    private String mNetRemarkCount;
    
    private String mGoodRemarkRate;
    
    private int mBadRemarkCount;
    
    private int mGoodRemarkCount;
    
    private int mNeturalRemarkCount;
    
    /**
     * Raw tag text that getRankTag splits on ':' and single whitespace characters, keeping only
     * the even-position tokens.
     */
    private String mRankTag;
    
    private boolean mIsPaidBiz;
    
    private int mPaidLevel;
    
    private boolean mHasTuan;
    
    private boolean mHasDiscount;
    
    private int mTuanCount;
    
    private int mDiscountCount;
    
    private String mDiscountTitle;
    
    private String mDiscountId;
    
    private int mStatus;
    
    private boolean mIsFollowed;
    
    private String mPrice;
    
    private String mVolumn;
    
    private String mParking;
    
    private String mWorktime;
    
    private String mDegree;
    
    private String mStar;
    
    private String mRecommendDish;
    
    private String mAtmosphere;
    
    private String mSurroundings;
    
    private String mNetworkstate;
    
    private int mChainCount;
    
    private String mChainName;
    
    private int mHour24;
    
    private String mPacket;
    private String mTaste;
    private int mTakeaway;
    
    private String mCharges;
    
    private double mRating;
    
    private String mFollowedTime;
    
    private int mFollowedCount;
    
    /**
     * Stored and parcelled as given; getter and setter only.
     */
    private String mElongTel;

    private String mLowestPrice;

    private String mHoteId;

    private String mHightPrice;
    
    private String mFantongTel;
    
    private String mParentId;
    
    private String mParentName;
    
    private int mTotalRemarkOfWeb;
    
    private boolean mIsPPC;
    
    private String mPPCWorktime;
    
    private boolean mIsTop;
    
    private int mGrilNum;
    
    private int mTiyan;
    
    private String mGirlDesc;
    
    private String mTags;
    
    private String mNearByDistance;
    
    private String mBizPicIds;
    
    private int mPicNum;
    
    private String mCity;
    
    /**
     * Starts false, so a Biz built with the no-argument constructor reports false until setFengyu
     * runs.
     */
    private boolean mIsFengyu = false;
    
    /**
     * Starts as an empty string rather than null; a Parcel copy holds whatever was written for it.
     */
    private String mSpecial = "";
    
    /**
     * Kept only in memory: neither the Parcel constructor nor writeToParcel touches it, so an
     * instance rebuilt from a Parcel has no remarks and getRemark returns null for it.
     */
    Group<BizRemark> mRemarks;
    
    /**
     * These three constants are used only by round: the step added when rounding up, the
     * first-decimal digit that is kept as is, and the multiplier and modulus that extract that
     * digit.
     */
    private  static final double GET_FROM_FRACTIONAL_PART = 1.0    ;
    private  static final int FIVE_FRACTIONAL_PART = 5;
    private  static final int DECIMAL_BASE = 10;
    
    /**
     * Android looks up this public static field to rebuild Biz instances from a Parcel, including
     * arrays of them.
     */
    public static final Parcelable.Creator<Biz> CREATOR = new Creator<Biz>() {

        @Override
        public Biz createFromParcel(Parcel source) {
            return new Biz(source);
        }

        @Override
        public Biz[] newArray(int size) {
            return new Biz[size];
        }

    };

    public Biz() {
    }

    /**
     * Reads must follow exactly the order and type used in writeToParcel; a field added, removed
     * or moved on one side only shifts every later read and corrupts the object. Booleans written
     * as 1 or 0 are read back with "> 0", while mIsPPC, mIsTop and mIsFengyu use the ParcelUtils
     * boolean pair, and each field must keep the same scheme on both sides.
     */
    private Biz(Parcel in) {
        mId = ParcelUtils.readStringFromParcel(in);
        mName = ParcelUtils.readStringFromParcel(in);
        mLogo = ParcelUtils.readStringFromParcel(in);
        mAddress = ParcelUtils.readStringFromParcel(in);
        mTel = ParcelUtils.readStringFromParcel(in);
        mDescription = ParcelUtils.readStringFromParcel(in);
        mMapX = ParcelUtils.readStringFromParcel(in);
        mMapY = ParcelUtils.readStringFromParcel(in);
        mDistance = in.readDouble();
        mNetRemarkCount = ParcelUtils.readStringFromParcel(in);
        mGoodRemarkRate = ParcelUtils.readStringFromParcel(in);
        mBadRemarkCount = in.readInt();
        mGoodRemarkCount = in.readInt();
        mNeturalRemarkCount = in.readInt();
        mRankTag = ParcelUtils.readStringFromParcel(in);
        mIsPaidBiz = in.readInt() > 0;
        mPaidLevel = in.readInt();
        mHasTuan = in.readInt() > 0;
        mHasDiscount = in.readInt() > 0;
        mTuanCount = in.readInt();
        mDiscountCount = in.readInt();
        mDiscountTitle = ParcelUtils.readStringFromParcel(in);
        mDiscountId = ParcelUtils.readStringFromParcel(in);
        mStatus = in.readInt();
        mIsFollowed = in.readInt() > 0;
        mPrice = ParcelUtils.readStringFromParcel(in);
        mVolumn = ParcelUtils.readStringFromParcel(in);
        mParking = ParcelUtils.readStringFromParcel(in);
        mWorktime = ParcelUtils.readStringFromParcel(in);
        mDegree = ParcelUtils.readStringFromParcel(in);
        mStar = ParcelUtils.readStringFromParcel(in);
        mRecommendDish =  ParcelUtils.readStringFromParcel(in);
        mAtmosphere = ParcelUtils.readStringFromParcel(in);
        mSurroundings =  ParcelUtils.readStringFromParcel(in);
        mNetworkstate =  ParcelUtils.readStringFromParcel(in);
        mChainCount = in.readInt();
        mChainName = ParcelUtils.readStringFromParcel(in);
        mHour24 = in.readInt();
        mPacket = ParcelUtils.readStringFromParcel(in);
        mTaste = ParcelUtils.readStringFromParcel(in);
        mTakeaway = in.readInt();
        mCharges = ParcelUtils.readStringFromParcel(in);
        mRating = in.readDouble();
        mFollowedTime = ParcelUtils.readStringFromParcel(in);
        mFollowedCount = in.readInt();
        mElongTel = ParcelUtils.readStringFromParcel(in);
        mSpecial = ParcelUtils.readStringFromParcel(in);
        mLowestPrice = ParcelUtils.readStringFromParcel(in);
        mHoteId = ParcelUtils.readStringFromParcel(in);
        mHightPrice = ParcelUtils.readStringFromParcel(in);
        mFantongTel = ParcelUtils.readStringFromParcel(in);
        mParentId = ParcelUtils.readStringFromParcel(in);
        mParentName = ParcelUtils.readStringFromParcel(in);
        mTotalRemarkOfWeb = in.readInt();
        mIsPPC = ParcelUtils.readBooleanFromParcel(in);
        mPPCWorktime = ParcelUtils.readStringFromParcel(in);
        mIsTop = ParcelUtils.readBooleanFromParcel(in);
        mGrilNum = in.readInt();
        mGirlDesc = ParcelUtils.readStringFromParcel(in);
        mTags = ParcelUtils.readStringFromParcel(in);
        mBizPicIds = ParcelUtils.readStringFromParcel(in);
        // Goes through the setters here, which only assign, so the result equals a direct field
        // write.
        setTiyan(in.readInt());
        setNearByDistance(ParcelUtils.readStringFromParcel(in));
        mCity = ParcelUtils.readStringFromParcel(in);
        setPicNum(in.readInt());
        mIsFengyu = ParcelUtils.readBooleanFromParcel(in);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mId);
        ParcelUtils.writeStringToParcel(dest, mName);
        ParcelUtils.writeStringToParcel(dest, mLogo);
        ParcelUtils.writeStringToParcel(dest, mAddress);
        ParcelUtils.writeStringToParcel(dest, mTel);
        ParcelUtils.writeStringToParcel(dest, mDescription);
        ParcelUtils.writeStringToParcel(dest, mMapX);
        ParcelUtils.writeStringToParcel(dest, mMapY);
        dest.writeDouble(mDistance);
        ParcelUtils.writeStringToParcel(dest, mNetRemarkCount);
        ParcelUtils.writeStringToParcel(dest, mGoodRemarkRate);
        dest.writeInt(mBadRemarkCount);
        dest.writeInt(mGoodRemarkCount);
        dest.writeInt(mNeturalRemarkCount);
        ParcelUtils.writeStringToParcel(dest, mRankTag);
        dest.writeInt(mIsPaidBiz ? 1 : 0);
        dest.writeInt(mPaidLevel);
        dest.writeInt(mHasTuan ? 1 : 0);
        dest.writeInt(mHasDiscount ? 1 : 0);
        dest.writeInt(mTuanCount);
        dest.writeInt(mDiscountCount);
        ParcelUtils.writeStringToParcel(dest, mDiscountTitle);
        ParcelUtils.writeStringToParcel(dest, mDiscountId);
        dest.writeInt(mStatus);
        dest.writeInt(mIsFollowed ? 1 : 0);
        ParcelUtils.writeStringToParcel(dest, mPrice);
        ParcelUtils.writeStringToParcel(dest, mVolumn);
        ParcelUtils.writeStringToParcel(dest, mParking);
        ParcelUtils.writeStringToParcel(dest, mWorktime);
        ParcelUtils.writeStringToParcel(dest, mDegree);
        ParcelUtils.writeStringToParcel(dest, mStar);
        ParcelUtils.writeStringToParcel(dest, mRecommendDish);
        ParcelUtils.writeStringToParcel(dest, mAtmosphere);
        ParcelUtils.writeStringToParcel(dest, mSurroundings);
        ParcelUtils.writeStringToParcel(dest, mNetworkstate);
        dest.writeInt(mChainCount);
        ParcelUtils.writeStringToParcel(dest, mChainName);
        dest.writeInt(mHour24);
        ParcelUtils.writeStringToParcel(dest, mPacket);
        ParcelUtils.writeStringToParcel(dest, mTaste);
        dest.writeInt(mTakeaway);
        ParcelUtils.writeStringToParcel(dest, mCharges);
        dest.writeDouble(mRating);
        ParcelUtils.writeStringToParcel(dest, mFollowedTime);
        dest.writeInt(mFollowedCount);
        ParcelUtils.writeStringToParcel(dest, mElongTel);
        ParcelUtils.writeStringToParcel(dest, mSpecial);
        ParcelUtils.writeStringToParcel(dest, mLowestPrice);
        ParcelUtils.writeStringToParcel(dest, mHoteId);
        ParcelUtils.writeStringToParcel(dest, mHightPrice);
        ParcelUtils.writeStringToParcel(dest, mFantongTel);
        ParcelUtils.writeStringToParcel(dest, mParentId);
        ParcelUtils.writeStringToParcel(dest, mParentName);
        dest.writeInt(mTotalRemarkOfWeb);
        ParcelUtils.writeBooleanToParcel(dest, mIsPPC);
        ParcelUtils.writeStringToParcel(dest, mPPCWorktime);
        ParcelUtils.writeBooleanToParcel(dest, mIsTop);
        dest.writeInt(mGrilNum);
        ParcelUtils.writeStringToParcel(dest, mGirlDesc);
        ParcelUtils.writeStringToParcel(dest, mTags);
        ParcelUtils.writeStringToParcel(dest, mBizPicIds);
        dest.writeInt(getTiyan());
        ParcelUtils.writeStringToParcel(dest, getNearByDistance());
        ParcelUtils.writeStringToParcel(dest, mCity);
        dest.writeInt(getPicNum());
        ParcelUtils.writeBooleanToParcel(dest, mIsFengyu);
    }

    /**
     * Derived from the three int counters, not from the string stored by setNetRemarkCount; for
     * example 2 neutral, 1 bad and 7 good give 10. Integer.valueOf only boxes the ints before they
     * are unboxed for the sum.
     */
    public int getNetRemarkCount() {
        return Integer.valueOf(mNeturalRemarkCount) + Integer.valueOf(mBadRemarkCount)
                + Integer.valueOf(mGoodRemarkCount);
    }

    public void setNetRemarkCount(String mNetRemarkCount) {
        this.mNetRemarkCount = mNetRemarkCount;
    }

    public String getGoodRemarkRate() {
        return mGoodRemarkRate;
    }

    public void setGoodRemarkRate(String mGoodRemarkCount) {
        this.mGoodRemarkRate = mGoodRemarkCount;
    }

    /**
     * Returns null only when no tag text was set. Otherwise tokens at indexes 0, 2, 4 and so on
     * are kept, duplicates are dropped and each is followed by two spaces: "A:1 B:2 A:3" splits
     * into A,1,B,2,A,3 and yields "A  B  ". An empty string splits into one empty token and gives
     * two spaces.
     */
    public String getRankTag() {
        if (mRankTag != null) {
            String[] tags = mRankTag.split(":|\\s");
            StringBuilder sb = new StringBuilder();
            // Tracks tags already appended so a repeated tag is written once, in order of first
            // appearance.
            Set<String> tag_set = new HashSet<String>();
            for (int i =0; i < tags.length; i ++) {
                if (i%2 == 0 && !tag_set.contains(tags[i])) {
                    tag_set.add(tags[i]);
                    sb.append(tags[i]);
                    sb.append("  ");
                }
            }      
            return sb.toString();
        }
        return null;
    }

    public void setRankTag(String mTopRemark) {
        this.mRankTag = mTopRemark;
    }

    public boolean isPaidBiz() {
        return mIsPaidBiz;
    }

    public void setPaidBiz(boolean isPaidBiz) {
        this.mIsPaidBiz = isPaidBiz;
    }

    /**
     * Returns the stored paid level as an int despite the "is" prefix.
     */
    public int isPaidLevel() {
        return mPaidLevel;
    }

    public void setPaidLevel(int mPaidLevel) {
        this.mPaidLevel = mPaidLevel;
    }

    /**
     * True if either the flag or a positive count was set, so setting only the count is enough.
     */
    public boolean hasTuan() {
        return mHasTuan || mTuanCount > 0;
    }

    public void setHasTuan(boolean hasTuan) {
        this.mHasTuan = hasTuan;
    }

    /**
     * Same rule as hasTuan: the flag or a positive mDiscountCount makes this true.
     */
    public boolean hasDiscount() {
        return mHasDiscount || mDiscountCount > 0;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.mHasDiscount = hasDiscount;
    }

    public int getTuanCount() {
        return mTuanCount;
    }

    public void setTuanCount(int tuanCount) {
        this.mTuanCount = tuanCount;
    }

    public int getDiscountCount() {
        return mDiscountCount;
    }

    public String getDiscountTitle() {
        return mDiscountTitle;
    }

    public String getDiscountId() {
        return mDiscountId;
    }

    public void setDiscountCount(int discountCount) {
        this.mDiscountCount = discountCount;
    }

    public void setDiscountTitle(String title) {
        this.mDiscountTitle = title;
    }

    public void setDiscountId(String id) {
        this.mDiscountId = id;
    }

    public static Parcelable.Creator<Biz> getCreator() {
        return CREATOR;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLogo() {
        return mLogo;
    }
    
    /**
     * Null for a null or empty logo id; otherwise the id is formatted into the image query as
     * picid, with type fixed at 12.
     */
    public Uri getLogoUri() {
        Uri uri = null;
        
        if (TextUtils.isEmpty(mLogo)) {
            uri = null ;
        } else {
            String imageServer = "http://img1.images.example";
            uri = Uri.parse(String.format((imageServer + "/pic?picid=%s&type=%d"), mLogo, 12));
        }
        return uri;
    }

    public void setLogo(String logo) {
        mLogo = logo;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getCity() {
        // Falls back to the name of the city held in Preference when none was stored, so this
        // never returns the empty value itself.
        return TextUtils.isEmpty(mCity) ? Preference.getInstance().getCity().getName() : mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    /**
     * Without an '@' the whole text is returned trimmed. With one, each '@'-separated entry
     * contributes its first digit-led token, joined by single spaces: "Front:123 456@Bar 789"
     * gives "123 789". Null text gives an empty string, and any exception during parsing also
     * yields an empty string.
     */
    public String getTel() {
        StringBuffer sb = new StringBuffer();
        try {
            if (mTel != null) {
                if (mTel.indexOf('@') == -1) {
                    return this.mTel.trim();
                }
                Log.d("temp","mTel:"+mTel);
                String[] tels = mTel.split("@");
                // Entries with no token starting with a digit return null from getFirstTel and are
                // skipped, so they add nothing to the result.
                for (String name_tel:tels) {
                   String tel = getFirstTel(name_tel);
                   if (tel != null) {
                       sb.append(tel + " ");
                    }
                }
            }
        } catch (Exception e) {
            Log.d("temp",e.toString());
            sb = new StringBuffer("");
        }
        return sb.toString().trim();
    }

    /**
     * Turns each whitespace run in getTel's result into a newline, so "123 789" becomes "123\n789"
     * for display as separate lines.
     */
    public String getMultilineTel() {
        
        String tel = getTel();
        if (tel != null) {
        	return tel.replaceAll("\\s+","\n");
        }
        return "";
    }
    
    /**
     * Splits on any single whitespace, '+' or ':' character and returns the first non-empty piece
     * whose first character is a digit; "Bar 789" gives "789". Returns null when the input is null
     * or no such piece exists. Because '+' is a separator, a leading plus sign is not part of the
     * result.
     */
    private String getFirstTel(String phone) {
    	if (phone != null) {
            Log.d("temp","phone:"+phone);
    		String[] tels = phone.split("[\\s+:]");
        	for (String tel:tels) {
        		Log.d("temp",tel);
        		if (TextUtils.isEmpty(tel) == false) {
        			char c = tel.charAt(0);
        			boolean b = Character.isDigit(c);
        			if (b) {
                        Log.d("temp","first tel:"+tel);
        				return tel;
        			}
        		}
        	}
        	return null;
    	}
    	return null;
    }

    public void setTel(String tel) {
        this.mTel = tel;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        // The incoming text passes through StringUtils.delChars with a space character before it
        // is stored, so getDescription returns the processed text, not the original.
        String des = StringUtils.delChars(description, ' ');
        this.mDescription = des;
    }

    public String getMapX() {
        return mMapX;
    }

    public void setMapX(String lat) {
        this.mMapX = lat;
    }

    public String getMapY() {
        return mMapY;
    }

    public void setMapY(String lng) {
        this.mMapY = lng;
    }

    /**
     * Builds a coordinate from the two map strings only when both are non-empty; otherwise callers
     * get null.
     */
    public GpsCoord getGpsCoord() {
        return (!TextUtils.isEmpty(mMapX) && !TextUtils.isEmpty(mMapY)) ? new GpsCoord(mMapX,mMapY) : null;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    public String getNetworkstate() {
        return mNetworkstate;
    }

    public void setNetworkstate(String networkstate) {
        this.mNetworkstate = networkstate;
    }

    public String getSurroundings() {
        return mSurroundings;
    }

    public void setSurroundings(String surroundings) {
        this.mSurroundings = surroundings;
    }

    public String getAtmosphere() {
        return mAtmosphere;
    }

    public void setAtmosphere(String atmosphere) {
        this.mAtmosphere = atmosphere;
    }

    public String getRecommendDish() {
        return mRecommendDish;
    }

    public void setRecommendDish(String recommendDish) {
        this.mRecommendDish = recommendDish;
    }

    public String getStar() {
        return mStar;
    }

    public void setStar(String star) {
        this.mStar = star;
    }

    public String getDegree() {
        return mDegree;
    }

    public void setDegree(String degree) {
        this.mDegree = degree;
    }

    public String getWorktime() {
        // Maps null to an empty string so callers can display the result without a null check.
        return TextUtils.isEmpty(mWorktime) ? "" : mWorktime;
    }

    public void setWorktime(String worktime) {
        this.mWorktime = worktime;
    }

    public boolean isParking() {
        // Only the exact string "1" counts as parking available; null or any other value is false.
        return "1".equals(mParking);
    }

    public void setParking(String parking) {
        this.mParking = parking;
    }
    
    public int getVolumn() {
    	// Parsed on each call with StringUtils.parseInt, passing 0 as the default; getPrice below
    	// does the same with mPrice.
    	return StringUtils.parseInt(mVolumn, 0);
    }
    
    public void setVolumn(String volumn) {
        this.mVolumn = volumn;
    }
    
    public int getPrice() {
    	return StringUtils.parseInt(mPrice, 0);
    }
    
    public void setPrice(String price) {
    	this.mPrice = price;
    }

    public boolean isFollowed() {
        return mIsFollowed;
    }

    public void setFollowed(boolean followed) {
        this.mIsFollowed = followed;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getBadRemarkCount() {
        return mBadRemarkCount;
    }

    public void setBadRemarkCount(int mBadRemarkCount) {
        this.mBadRemarkCount = mBadRemarkCount;
    }

    public int getGoodRemarkCount() {
        return mGoodRemarkCount;
    }

    public void setGoodRemarkCount(int mGoodRemarkCount) {
        this.mGoodRemarkCount = mGoodRemarkCount;
    }

    public int getNeturalRemarkCount() {
        return mNeturalRemarkCount;
    }

    public void setNeturalRemarkCount(int mNeturalRemarkCount) {
        this.mNeturalRemarkCount = mNeturalRemarkCount;
    }

    public int getChainCount() {
        return mChainCount;
    }

    public void setChainCount(int mChainCount) {
        this.mChainCount = mChainCount;
    }

    public String getChainName() {
        return mChainName;
    }

    public void setChainName(String mChainName) {
        this.mChainName = mChainName;
    }

    public int getHour24() {
        return mHour24;
    }

    public void setHour24(int mHour24) {
        this.mHour24 = mHour24;
    }

    public String getTaste() {
        return mTaste;
    }

    public void setTaste(String mTaste) {
        this.mTaste = mTaste;
    }

    public int getTakeaway() {
        return mTakeaway;
    }

    public void setTakeaway(int mTakeaway) {
        this.mTakeaway = mTakeaway;
    }

    public boolean isHasPrivateRoom() {
        // True only when mPacket parses to a positive number, using 0 as the default passed to
        // StringUtils.parseInt.
        return StringUtils.parseInt(mPacket, 0) > 0;
    }

    public void setPacket(String mPacket) {
        this.mPacket = mPacket;
    }

    public boolean isCanSwipCard() {
        // As with isParking, only the exact string "1" in mCharges gives true.
        return "1".equals(mCharges);
    }

    public void setCharges(String mCharges) {
        this.mCharges = mCharges;
    }

    public String getFollowedTime() {
        return mFollowedTime;
    }

    public void setFollowedTime(String followedTime) {
        mFollowedTime = followedTime;
    }
    
    public int getFollowedCount() {
    	return mFollowedCount;
    }
    
    public void setFollowedCount(int followed) {
    	mFollowedCount = followed;
    }
    
    public boolean hasMoreInfo() {
        // True if any of the seven raw strings is non-empty, so a stored "0" for parking or volume
        // still counts as more info.
        return !TextUtils.isEmpty(mWorktime) || !TextUtils.isEmpty(mSurroundings) || !TextUtils.isEmpty(mAtmosphere) || !TextUtils.isEmpty(mTaste)
                || !TextUtils.isEmpty(mVolumn) || !TextUtils.isEmpty(mParking)  || !TextUtils.isEmpty(mCharges);
    }

    public void setRating(double rating) {
    	// Clamps the input to the range 0 to 5 before rounding, so round never sees a negative
    	// value.
    	if (rating < 0) {
    		rating = 0d;
    	} else if (rating > 5) {
    		rating = 5d;
    	}
        
        // Example: 7.2 is clamped to 5 and stored as 5.0; 2.75 is rounded up to 3.0.
        this.mRating= round(rating);
        
    }
    
    public double getRating() {
    	return mRating;
    }
    
    /**
     * Returns null instead of throwing when mRemarks is null or the index is out of range, because
     * every exception from the lookup is caught and dropped.
     */
    public BizRemark getRemark(int index) {
        BizRemark remark = null;
        
        try {
            remark = mRemarks.get(index);
        } catch (Exception e) {
        }
        return remark;
    }

    public void setElongTel(String elongTel) {
        mElongTel = elongTel;
    }

    public String getElongTel() {
        return mElongTel;
    }
    
    public void setSpecial(String special) {
        mSpecial = special;
    }

    public String getSpecial() {
        return mSpecial;
    }
    
    // Rounds to whole numbers, keeping values whose first decimal digit is 5 unchanged
    private double round(double d) {
        double ret;
        // Takes the first decimal digit: 2.75 times 10 is 27.5, cast to 27, and 27 % 10 gives 7.
        // The value is non-negative when reached through setRating, so the digit is always 0 to 9.
        int decimalNum = (int) (d * DECIMAL_BASE) % DECIMAL_BASE;

        // Digits 0 to 4 truncate, so 2.25 (digit 2) becomes 2.0.
        if (decimalNum >= 0 && decimalNum <= 4) {
            ret = (int) d;
        } else if (decimalNum == FIVE_FRACTIONAL_PART) {
            ret = d;
        } else {
            // Digits 6 to 9 round up to the next whole number: 2.75 becomes 2 + 1 = 3.0.
            ret = ((int) d) + GET_FROM_FRACTIONAL_PART;
        }
        return ret;
    }

	public String getLowestPrice() {
		return mLowestPrice;
	}

	public void setLowestPrice(String lowestPrice) {
		// Stores the whole-number part as a string, so "199.9" is saved as "199". Float.valueOf
		// throws a NullPointerException for null and a NumberFormatException for text that is not
		// a number, and in either case the field stays unchanged.
		mLowestPrice = Float.valueOf(lowestPrice).intValue()+"";
	}

	public String getHoteId() {
		return mHoteId;
	}

	public void setHoteId(String hoteId) {
		mHoteId = hoteId;
	}

	/**
	 * Only read here and carried through the parcel; no setter assigns it.
	 */
	public String getHightPrice() {
		return mHightPrice;
	}

	public void setFantongTel(String fantongTel) {
		mFantongTel = fantongTel;
	}

	public String getFantongTel() {
		return mFantongTel;
	}

	public void setParentId(String parentId) {
		mParentId = parentId;
	}

	public String getParentId() {
		return mParentId;
	}

	public void setParentName(String parentName) {
		mParentName = parentName;
	}

	public String getParentName() {
		return mParentName;
	}

	public int getTotalRemarkOfWeb() {
		return mTotalRemarkOfWeb;
	}

	public void setTotalRemarkOfWeb(int totalRemarkOfWeb) {
		mTotalRemarkOfWeb = totalRemarkOfWeb;
	}

	public void setIsPPC(boolean isPPC) {
		mIsPPC = isPPC;
	}

	public boolean isPPC() {
		return mIsPPC;
	}

	public void setPPCWorktime(String ppcWorktime) {
		mPPCWorktime = ppcWorktime;
	}

	public String getPPCWorktime() {
		return mPPCWorktime;
	}

	public void setIsTop(boolean isTop) {
		mIsTop = isTop;
	}

	public boolean IsTop() {
		return mIsTop;
	}
	
	/**
	 * Returns the value stored by setGirlNum under this differently spelled name.
	 */
	public int getGirleNum() {
		return mGrilNum;
	}

	public void setGirlNum(int girlNum) {
		mGrilNum = girlNum;
	}
	
	public String getGirlDesc() {
		return mGirlDesc;
	}

	public void setGirlDesc(String girlDesc) {
		mGirlDesc = girlDesc;
	}
	
    public void setTags(String tags) {
        mTags = tags;
    }

    public String getTags() {
        return mTags;
    }
    
    public void setRemarks(Group<BizRemark>  remarks ) {
        mRemarks = remarks;
    }

    public void setTiyan(int tiyan) {
        this.mTiyan = tiyan;
    }

    public int getTiyan() {
        return mTiyan;
    }

    public void setNearByDistance(String distance) {
        this.mNearByDistance = distance;
    }
    
    public String getNearByDistance() {
        return mNearByDistance;
    }
    
    public void setBizPicIds(String picids) {
        mBizPicIds = picids;
    }
    
    public List<String> getBizPicIds() {
       // Splits the stored comma-separated ids into a list, so "a,b" gives [a, b]; returns null
       // rather than an empty list when nothing was stored.
       return  TextUtils.isEmpty(mBizPicIds) ? null: ArrayUtils.arr2list(mBizPicIds.split(","));
    }

    public void setPicNum(int picNum) {
        this.mPicNum = picNum;
    }
    
    public int getPicNum() { 
        return mPicNum;
    }
    
    public void setFengyu(boolean isFengyu) {
        mIsFengyu = isFengyu;
    }
    
    public boolean isFengyu() {
        return mIsFengyu;
    }
}
