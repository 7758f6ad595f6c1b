/*
 * Represents a chosen location whose kind is inferred from which fields are set. An empty city
 * means the current GPS position. A city without an address means city-wide. City, address and
 * coordinate with id below 0 mean a nearby point, and id 0 or above marks a user favourite.
 * Everything else counts as a business circle. For the current position, the city, address and
 * coordinate getters read the address held in Preference when one exists, and fall back to the
 * stored fields otherwise.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.common.types.GpsCoord;
import com.draronia.common.utils.ParcelUtils;
import com.draronia.nightlife.app.Preference;

public class Place implements AbType, Parcelable {
    /**
     * -1 means not a saved favourite; isUserFav tests for an id of 0 or above, and isAround
     * requires a negative id.
     */
    private int mId = -1;
    private String mName;
    private String mCity;
    private String mAddress;
    private boolean mDeletable;
    private int mPriority;
    private GpsCoord mCoord;
    
    public static Place getCityPlace(String city) {
        Place place = new Place();
        place.setName("全市");
        place.setCity(city);
        return place;
    }
    
    /**
     * With no fields set, isCurrent is true, and the getters resolve the real values from
     * Preference at read time.
     */
    public static Place getCurrentPlace() {
        Place place = new Place();
        return place;
    }
    
    public Place() {
    }
    
    /**
     * getCityPlace produces this case: city set and address null.
     */
    public boolean isCity() {
        return !TextUtils.isEmpty(mCity) && TextUtils.isEmpty(mAddress);
    }
    
    public boolean isCurrent() {
        return TextUtils.isEmpty(mCity);
    }
    
    public boolean isAround() {
        return !TextUtils.isEmpty(mCity) && !TextUtils.isEmpty(mAddress) && mCoord != null && mId < 0;
    }
    
    /**
     * Catches the rest, for example a city and address without a coordinate, or a favourite with
     * id 3 that has a coordinate.
     */
    public boolean isBizCircle() {
        return !isCity() && !isCurrent() && !isAround();
    }
    
    public boolean isUserFav() {
        return mId >= 0;
    }
    
    /**
     * Non-current places are always ready; the current place becomes ready only once Preference
     * holds an address.
     */
    public boolean isReady() {
        return !isCurrent() || Preference.getInstance().getAddress() != null;
    }
    
    public int getId() {
        return mId;
    }
    
    public void setId(int id) {
        mId = id;
    }
    
    public String getName() {
        return mName;
    }
    
    public void setName(String name) {
        mName = name;
    }
    
    public GpsCoord getCoord() {
        // isCurrent checks the raw stored city, not the overriding getter, so a current place
        // stays current even after Preference supplies a city.
        return (isCurrent() && Preference.getInstance().getAddress() != null) ? Preference.getInstance().getAddress().getGpsCoord() : mCoord;
    }
    
    public void setCoord(GpsCoord coord) {
        mCoord = coord;
    }
    
    public String getCity() {
        return (isCurrent() && Preference.getInstance().getAddress() != null) ? Preference.getInstance().getAddress().getCity() : mCity;
    }
    
    public void setCity(String city) {
        mCity = city;
    }
    
    public String getAddress() {
        return (isCurrent() && Preference.getInstance().getAddress() != null) ? Preference.getInstance().getAddress().getShortDescription() : mAddress;
    }
    
    public void setAddress(String address) {
        mAddress = address;
    }
    
    public int getPriority() {
        return mPriority;
    }
    
    public void setPriority(int priority) {
        mPriority = priority;
    }
    
    public boolean isDeletable() {
        return mDeletable;
    }
    
    public void setDeletable(boolean deletable) {
        mDeletable = deletable;
    }
    
    /**
     * Reads fields in the order writeToParcel wrote them. The coordinate uses GpsCoord's class
     * loader and comes back null if it was written as null.
     */
    private Place(Parcel in) {
        mId = in.readInt();
        mName = ParcelUtils.readStringFromParcel(in);
        mCity = ParcelUtils.readStringFromParcel(in);
        mAddress = ParcelUtils.readStringFromParcel(in);
        mDeletable = ParcelUtils.readBooleanFromParcel(in);
        mPriority = in.readInt();
        mCoord = in.readParcelable(GpsCoord.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mId);
        ParcelUtils.writeStringToParcel(out, mName);
        ParcelUtils.writeStringToParcel(out, mCity);
        ParcelUtils.writeStringToParcel(out, mAddress);
        ParcelUtils.writeBooleanToParcel(out, mDeletable);
        out.writeInt(mPriority);
        out.writeParcelable(mCoord, flags);
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
