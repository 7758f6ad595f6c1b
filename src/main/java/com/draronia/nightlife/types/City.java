/*
 * Holds a city's names, the pinyin forms used for prefix matching, three status flags, a flat list
 * of hot areas, and districts that each own their own area list. Areas arrive as '|'-separated
 * strings that splitAreas breaks apart, and toJsonObject joins them back the same way. Hot areas
 * become Place objects for selection lists. Parcels carry only the names, flags and flat area
 * list, so districts do not survive a parcel round trip.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.common.utils.ArrayUtils;
import com.draronia.common.utils.ParcelUtils;
import com.draronia.nightlife.app.Preference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class City implements AbType, Parcelable {
	private String mName;
	private String mPinyin;
	private String mPinyinShort;
	private boolean mHasTuan;
	private boolean mHasDiscount;
	private boolean mIsHot;
	/**
	 * Both lists start empty, so the list methods work before any setter runs.
	 */
	private List<String> mAreas = new ArrayList<String>();
	private List<District> mDistricts = new ArrayList<City.District>();
	
	public City() {
	}
	
	/**
	 * The caller's list is stored itself, not copied.
	 */
	public City(String name, String pinyin, String pinyinshort,
			boolean hastuan, boolean hasdiscount, boolean hot, List<String> areas) {
		mName = name;
		mPinyin = pinyin;
		mPinyinShort = pinyinshort;
		mHasTuan = hastuan;
		mHasDiscount = hasdiscount;
		mIsHot = hot;
		mAreas = areas;
	}
	
	/**
	 * Copies the flags and shares citymeta's area and district lists by reference, so later
	 * changes through either object show in both. Name and pinyin are kept.
	 */
	public void updateStatus(City citymeta) {
		mHasTuan = citymeta.hasTuan();
		mHasDiscount = citymeta.hasDiscount();
		mIsHot = citymeta.isHot();
		mAreas = citymeta.mAreas;
		mDistricts = citymeta.mDistricts;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	/**
	 * Null fields count as no match. An empty prefix matches whenever at least one field is
	 * non-null.
	 */
	public boolean match(String prefix) {
		boolean match_name = mName != null ? mName.startsWith(prefix) : false;
		boolean match_pinyin = mPinyin != null ? mPinyin.startsWith(prefix) : false;
		boolean match_pinyinshort = mPinyinShort != null ? mPinyinShort.startsWith(prefix) : false;
		
		return match_name || match_pinyin || match_pinyinshort;
	}
	
	public void setPinyin(String pinyin) {
		mPinyin = pinyin;
	}
	
	public void setPinyinshort(String pinyinshort) {
		mPinyinShort = pinyinshort;
	}
	
	public boolean hasTuan() {
		return mHasTuan;
	}
	
	public void setHasTuan(boolean hasTuan) {
		mHasTuan = hasTuan;
	}
	
	public boolean hasDiscount() {
		return mHasDiscount;
	}
	
	public void setHasDiscount(boolean hasDiscount) {
		mHasDiscount = hasDiscount;
	}
	
	public boolean isHot() {
		return mIsHot;
	}
	
	public void setIsHot(boolean isHot) {
		mIsHot = isHot;
	}
	
	public void setAreas(String areas) {
		mAreas = splitAreas(areas);
	}
	
	/**
	 * Districts and area strings are paired by index, so areas needs at least districts.size()
	 * entries. The previous districts are discarded first.
	 */
	public void setDistrictAreas(List<String> districts, List<String> areas) {
		mDistricts.clear();
		for(int i = 0; i < districts.size(); ++i) {
			District d = new District();
			d.mName = districts.get(i);
			d.mAreas = splitAreas(areas.get(i));
			mDistricts.add(d);
		}
	}
	
	public List<String> getDistrictList() {
		List<String> dis_list = new ArrayList<String>();
		for(District d : mDistricts) {
			dis_list.add(d.mName);
		}
		return dis_list;
	}
	
	/**
	 * Returns a read-only view of the first district whose name is equal. An unknown name gets a
	 * new empty list instead of null.
	 */
	public List<String> getDistrictAreas(String district) {
		for(District d : mDistricts) {
			if(d.mName.equals(district)) {
				return Collections.unmodifiableList(d.mAreas);
			}
		}
		return new ArrayList<String>();
	}
	
	public List<Place> getHotPlaceList() {
		List<Place> place_list = new ArrayList<Place>();
		if(ArrayUtils.isEmpty(mAreas)) {
			return place_list;
		}
		
		for(String area : mAreas) {
			Place p = new Place();
			p.setCity(mName);
			p.setAddress(area);
			place_list.add(p);
		}
		return place_list;
	}
	
	/**
	 * Puts the city-wide place at the front, then, when Preference reports being in the GPS city,
	 * the current-location place ahead of it: [current, city, areas...] or [city, areas...].
	 */
	public List<Place> getExtendHotPlaceList() {
		List<Place> place_list = getHotPlaceList();
		place_list.add(0, Place.getCityPlace(mName));
		if(Preference.getInstance().isInGpsCity()) {
			place_list.add(0, Place.getCurrentPlace());
		}
		return place_list;
	}
	
	/**
	 * Flags are written as 1 or 0. Areas ["A","B"] become "A|B", and districts X=[a,b] and Y=[c]
	 * become "X,a|b:Y,c". Any exception is swallowed and the partly filled object is returned.
	 */
	public JSONObject toJsonObject() {
		JSONObject city = new JSONObject();
		try {
			city.put("name", mName);
			city.put("pinyin", mPinyin);
			city.put("pinyinshort", mPinyinShort);
			city.put("tuan", mHasTuan ? 1 : 0);
			city.put("youhui", mHasDiscount ? 1 : 0);
			city.put("hot", mIsHot ? 1 : 0);
			
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < mAreas.size(); ++i) {
				if(i > 0) {
					sb.append("|");
				}
				sb.append(mAreas.get(i));
			}
			city.put("areas", sb.toString());
			
			sb.setLength(0);
			for(int i = 0; i < mDistricts.size(); ++i) {
				District district = mDistricts.get(i);
				if(i > 0) {
					sb.append(":");
				}
				sb.append(district.mName).append(",");
				for(int j = 0; j < district.mAreas.size(); ++j) {
					if(j > 0) {
						sb.append("|");
					}
					sb.append(district.mAreas.get(j));
				}
			}
			
			city.put("districts", sb.toString());
		}catch(Exception e) {
		}
		return city;
	}
	
	/**
	 * Reads in the order writeToParcel wrote: three strings, the hot, tuan and discount booleans,
	 * then a count followed by that many area strings. Districts stay empty.
	 */
	private City(Parcel in) {
		mName = ParcelUtils.readStringFromParcel(in);
		mPinyin = ParcelUtils.readStringFromParcel(in);
		mPinyinShort = ParcelUtils.readStringFromParcel(in);
		mIsHot = ParcelUtils.readBooleanFromParcel(in);
		mHasTuan = ParcelUtils.readBooleanFromParcel(in);
		mHasDiscount = ParcelUtils.readBooleanFromParcel(in);
		int count = in.readInt();
		for(int i = 0; i < count; ++i) {
			mAreas.add(ParcelUtils.readStringFromParcel(in));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		ParcelUtils.writeStringToParcel(out, mName);
		ParcelUtils.writeStringToParcel(out, mPinyin);
		ParcelUtils.writeStringToParcel(out, mPinyinShort);
		ParcelUtils.writeBooleanToParcel(out, mIsHot);
		ParcelUtils.writeBooleanToParcel(out, mHasTuan);
		ParcelUtils.writeBooleanToParcel(out, mHasDiscount);
		
		out.writeInt(mAreas.size());
		for(String addr : mAreas) {
			ParcelUtils.writeStringToParcel(out, addr);
		}
	}
	
	public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
		public City createFromParcel(Parcel in) {
			return new City(in);
		}

		public City[] newArray(int size) {
			return new City[size];
		}
	};

	/**
	 * The character class makes '|' literal rather than regex alternation. Empty segments are
	 * dropped, so "A||B|" gives [A, B]; a null argument throws.
	 */
	private List<String> splitAreas(String areas) {
		String[] areas_arr = areas.split("[|]");
		List<String> area_list = new ArrayList<String>();
		for(int j = 0; j < areas_arr.length; ++j) {
			if(!TextUtils.isEmpty(areas_arr[j])) {
				area_list.add(areas_arr[j]);
			}
		}
		
		return area_list;
	}
	
	private static class District {
		public String mName;
		public List<String> mAreas = new ArrayList<String>();
	}
}
