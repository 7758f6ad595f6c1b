/*
 * Keeps cities in insertion order alongside a name-keyed index for lookup. addCity and the parcel
 * constructor update both together. A second city with the same name replaces the first in the
 * index, but both stay in the list. toJsonObject wraps every city as {"root":{"city":[...]}}.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityList implements AbType, Parcelable {
	private Group<City> mCities = new Group<City>();
	private HashMap<String, City> mIndexes = new HashMap<String, City>();

	public CityList() {
	}
	
	public City getCity(String cityName) {
		return mIndexes.get(cityName);
	}
	
	/**
	 * Returns the live backing list, so adding through it skips the name index that getCity uses.
	 */
	public List<City> getCities() {
		return mCities;
	}
	
	public List<City> getHotCities() {
		List<City> hot_cities = new ArrayList<City>();
		for(City city : mCities) {
			if(city.isHot()) {
				hot_cities.add(city);
			}
		}
		return hot_cities;
	}
	
	public void addCity(City city) {
		mCities.add(city);
		mIndexes.put(city.getName(), city);
	}
	
	public JSONObject toJsonObject() {
		JSONObject doc = new JSONObject();
		try {
			JSONObject root = new JSONObject();
			doc.put("root", root);
			
			JSONArray arr = new JSONArray();
			root.put("city", arr);
			
			for(City city : mCities) {
				arr.put(city.toJsonObject());
			}
		}catch(JSONException e) {
		}
		return doc;
	}
	
	/**
	 * Reads a count, then that many City parcelables using City's class loader, mirroring
	 * writeToParcel.
	 */
	private CityList(Parcel in) {
		int num_discounts = in.readInt();
        for (int i = 0; i < num_discounts; ++i) {
        	City city = in.readParcelable(City.class.getClassLoader());
            mCities.add(city);
            mIndexes.put(city.getName(), city);
        }
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// When the list is null, a count of zero is written so the reading loop runs no times.
		if (mCities != null) {
            dest.writeInt(mCities.size());
            for (int i = 0; i < mCities.size(); ++i) {
                dest.writeParcelable(mCities.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
	}
	
	public static final Parcelable.Creator<CityList> CREATOR = new Parcelable.Creator<CityList>() {
		public CityList createFromParcel(Parcel in) {
			return new CityList(in);
		}

		public CityList[] newArray(int size) {
			return new CityList[size];
		}
	};
}
