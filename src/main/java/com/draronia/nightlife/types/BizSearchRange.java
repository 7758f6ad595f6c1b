/*
 * Models the range for a business search in one of three kinds: city-wide, a fixed radius in
 * metres, or an advanced range given as a '|'-separated string. Static factories build preset
 * lists labelled "nearby" or "around", and each lookup by radius scans a freshly built list.
 * getMinRaius turns whichever kind is set into a radius in metres. Parcel writing and reading use
 * the same field order: type ordinal, radius, advanced string, then name.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

public class BizSearchRange implements AbType, Parcelable {
	public enum Type {
		ADVANCE, // 高级范围，用字符串描述
		CITY, // 全市
		RADIUS // 具体半径大小
	}

	private BizSearchRange.Type mType; // 商家搜索范围的类型
	private String mName; // 显示字符串
	private int mRadius; // 搜索半径
	private String mAdvanceRadius; // 高级范围的输入
    
    /**
     * Radius stays 0 here. So getMinRaius returns 0, getName(0) gives the matching city label, and
     * a lookup for radius 0 finds this entry.
     */
    public BizSearchRange() {
        mType = BizSearchRange.Type.CITY;
        mName = "全市";
    }
    
	/**
	 * Name stays null and radius stays 0, so only getMinRaius's parsing of this string yields a
	 * distance.
	 */
	public BizSearchRange(String radius) {
		mType = BizSearchRange.Type.ADVANCE;
		mAdvanceRadius = radius;
	}

	public BizSearchRange(int radius) {
		mType = BizSearchRange.Type.RADIUS;
		mRadius = radius;
	}
	
	public BizSearchRange(int radius, String name) {
		mType = BizSearchRange.Type.RADIUS;
		mRadius = radius;
		mName = name;
	}
	
	/**
	 * Unlike the no-argument constructor, this sets the radius to 5000, so getMinRaius returns
	 * 5000 rather than 0.
	 */
	public static BizSearchRange getCityBizSearchRange() {
	    BizSearchRange range = new BizSearchRange();
	    range.setType(BizSearchRange.Type.CITY);
	    range.setName("全市");
	    range.setRadius(5000);
	    return range;
	}

	public void setType(Type type) {
        mType = type;
    }

    public Type getType() {
		return mType;
	}

	public int getRadius() {
		return mRadius;
	}
	
	public void setRadius(int radius) {
	    mRadius = radius;
	}

	public String getAdvanceRadius() {
		return mAdvanceRadius;
	}

	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
	    mName = name;
	}

    /**
     * The type is stored as its enum ordinal, so reordering the Type constants changes how
     * existing parcels decode.
     */
    private BizSearchRange(Parcel in) {
    	mType = Type.values()[in.readInt()];
    	mRadius = in.readInt();
    	mAdvanceRadius = ParcelUtils.readStringFromParcel(in);
    	mName = ParcelUtils.readStringFromParcel(in);
    }
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    	out.writeInt(mType.ordinal());
    	out.writeInt(mRadius);
    	ParcelUtils.writeStringToParcel(out, mAdvanceRadius);
    	ParcelUtils.writeStringToParcel(out, mName);
    }

    public static final Parcelable.Creator<BizSearchRange> CREATOR = new Parcelable.Creator<BizSearchRange>() {
        public BizSearchRange createFromParcel(Parcel in) {
            return new BizSearchRange(in);
        }

        public BizSearchRange[] newArray(int size) {
            return new BizSearchRange[size];
        }
    };

    public static BizSearchRange getNearby() {
        return new BizSearchRange(1000, "1000米");
    }
    
    /**
     * For ADVANCE, the text before the first '|' is read as kilometres and scaled to metres:
     * "1.5|3" gives 1500, and a leading "0" gives 5000. The advanced string must be non-null and
     * its first part must parse as a float, or split or parseFloat throws. Other kinds return the
     * stored radius.
     */
    public int getMinRaius() {
        int minRadius;
        if (this.mType == BizSearchRange.Type.ADVANCE) {
            String[] radiusStrs = this.mAdvanceRadius.split("\\|");
            if ("0".equals(radiusStrs[0])) {
                minRadius = 5000;
            } else {
                float fMinDiatance = Float.parseFloat(radiusStrs[0]) * 1000.0f;
                minRadius = (int) fMinDiatance;
            }
        } else {
            minRadius = this.mRadius;
        }
        return minRadius;
    }
    
    /** 附近 */
    public static List<BizSearchRange> getNearList() {
        List<BizSearchRange> list = new ArrayList<BizSearchRange>();
        list.add(new BizSearchRange(500, "附近500米"));
        list.add(new BizSearchRange(1000, "附近1000米"));
        list.add(new BizSearchRange(2000, "附近2000米"));
        list.add(new BizSearchRange(3000, "附近3000米"));
        list.add(new BizSearchRange(5000, "附近5000米"));
        list.add(new BizSearchRange());
        return list;
    }
    
    /**
     * Labels match those of getNearList, and 0 maps to the city-wide label. Any radius without a
     * case, such as 1500, returns an empty string rather than null.
     */
    public static String getName(int realRadius) {
        String strName = "";
        switch (realRadius) {
        case 0:
            strName = "全市";
            break;
        case 500:
            strName = "附近500米";
            break;
        case 1000:
            strName = "附近1000米";
            break;
        case 2000:
            strName = "附近2000米";
            break;
        case 3000:
            strName = "附近3000米";
            break;
        case 5000:
            strName = "附近5000米";
            break;
        }
        return strName;
    }
    
    /**
     * Returns the first preset whose radius is equal; radius 0 matches the trailing city-wide
     * entry. An unmatched radius returns null, so callers must check.
     */
    public static BizSearchRange getNearSearchRange(int radius) {
        List<BizSearchRange> list = BizSearchRange.getNearList();
        for (BizSearchRange range : list) {
            if (range.getRadius() == radius) {
                return range;
            }
        }
        return null;
    }
    
    /** 周边 */
    public static List<BizSearchRange> getAroundList() {
        List<BizSearchRange> list = new ArrayList<BizSearchRange>();
        list.add(new BizSearchRange(500, "周边500米"));
        list.add(new BizSearchRange(1000, "周边1000米"));
        list.add(new BizSearchRange(2000, "周边2000米"));
        list.add(new BizSearchRange(3000, "周边3000米"));
        list.add(new BizSearchRange(5000, "周边5000米"));
        list.add(new BizSearchRange());
        return list;
    }
    
    /**
     * Same scan as getNearSearchRange but over the "around" presets, returning null when nothing
     * matches.
     */
    public static BizSearchRange getAroudSearchRange(int radius) {
        List<BizSearchRange> list = BizSearchRange.getAroundList();
        for (BizSearchRange range : list) {
            if (range.getRadius() == radius) {
                return range;
            }
        }
        return null;
    }
}
