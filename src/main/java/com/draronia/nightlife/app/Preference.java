/*
 * Singleton that stores one integer source value in the default SharedPreferences and holds the
 * current address in memory only, so the address is lost when the process ends. City lookups
 * return a fixed city, and isInGpsCity compares the stored address's city with that name.
 */
package com.draronia.nightlife.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draronia.nightlife.types.Address;
import com.draronia.nightlife.types.City;

/**
 * 可以SharedPreferences和global variable
 */
public final class Preference {

    private static final String GPS_OPEN_NORMALLY = "gps_open_normally";
    
    private static final String GPS_PROMPT = "gps_prompt";
    
    private static final String SOURCE = "source";

    /**
     * Created by the first getInstance call using the application instance as context.
     */
    private static Preference sInstance;
    
    Address sAddress;
    
    private SharedPreferences mSharedPreferences;
    
    private Preference(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Preference getInstance() {
        if (sInstance == null) {
            sInstance = new Preference(AbApplication.getInstance());
        }
        return sInstance;
    }
    
    public String getCityName() {
        return "北京";
    }
    
    
    public int getSource(){
        // Returns 0 until setSource has stored a value.
        return mSharedPreferences.getInt(SOURCE, 0);
    }
    
    
    public Address getAddress(){
        return sAddress;
    }
    
    public void setAddress(Address addr){
        sAddress = addr;
    }
    
    public boolean isInGpsCity(){
        // False when no address has been set; otherwise the address's city must equal the fixed
        // name from getCity.
        return sAddress != null && sAddress.getCity().equals(getCity().getName());
    }
    
    public void setSource(int source){
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        // commit writes synchronously.
        edit.putInt(SOURCE, source);
        edit.commit();
    }
    
    
    public City getCity(){
        City city = new City();
        city.setName("北京");
        return city;
    }
   
    
}
