/*
 * Caches, for each network cell or Wi-Fi access point, the last address resolved there, so that a
 * later call can restore that address without a fresh lookup. After init loads the stored entries
 * from a private SharedPreferences file, receivedNewAddress encodes an Address as an
 * underscore-separated string. pushInCache then files that string under the current network
 * description and rewrites the whole store. reloadAddressFromCache looks up the current
 * description and hands a rebuilt Address to Preference. The system services, cache vector and
 * preference file are all set by init, which must run before the other public methods.
 */
package com.draronia.android.apps.aiguang.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.draronia.common.types.GpsCoord;
import com.draronia.common.utils.StringUtils;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.types.Address;

import java.util.Vector;

/**
 *  对基站描述所对应的地址进行缓存。
 */
public final class BaseStationCache {
    /**
     * At most this many entries are kept; pushInCache drops the oldest, at the front of the
     * vector, first.
     */
    private static final int MAX_CACHE_ITEM_COUNT            = 100;
    private static final String CACHE_KEY                    = "CACHE_KEY";
    private static final String CACHE_NAME                    = "LOCATION_CACHE";
    /**
     * A stored entry looks like description#AB==#address, and entries are joined by
     * CACHE_ITEMS_SPLIT_WORD; loadCache cuts at the first occurrence of this marker, so a
     * description must not contain it.
     */
    private static final String CACHE_ITEM_SPLIT_WORD        = "#AB==#";
    private static final String CACHE_ITEMS_SPLIT_WORD        = "#ABKEY#";
    /**
     * Created eagerly when the class loads; every caller shares this one instance and its state.
     */
    private static BaseStationCache sBaseStationCache         = new BaseStationCache();
    /**
     * Set once the cell-only retry in reloadAddressFromCache has run; nothing shown clears it, so
     * that retry happens at most once for this singleton.
     */
    private boolean                mDeeplyMatch;
    private TelephonyManager       mTelephonyManager;
    private WifiManager            mWifiManager;
    private ConnectivityManager    mConnectivityManager;
    /**
     * Held in insertion order, oldest first: loadCache fills it, and pushInCache appends, evicts
     * and mirrors it to the preference file.
     */
    private Vector<CacheItem>      mCache;
    private SharedPreferences      mLocationCacheFile     = null;

    private BaseStationCache() {
    }

    public static BaseStationCache getInstance() {
        return sBaseStationCache;
    }

    public void init(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mLocationCacheFile = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        // Runs after the preference file is set, because loadCache reads from it; calling init
        // again discards the in-memory list and reloads it from storage.
        loadCache();
    }

    public void receivedNewAddress(Address address) {
        // Fields by position: 0 city, 1 district (empty if null), 2 street (one space if null), 3
        // and 4 the E6 coordinates, 5 and 6 latitude and longitude, 7 accuracy.
        // reloadAddressFromCache splits on '_' and reads the fields by index, so no text field may
        // hold an underscore, and getCity() must not be null because concat is called on it.
        String addr = address.getCity().concat("_")
                .concat(address.getDistrict() != null ? address.getDistrict() : "").concat("_")
                .concat(address.getStreet() != null ? address.getStreet() : " ").concat("_")
                .concat(Integer.toString(address.getGpsCoord().getLatE6())).concat("_")
                .concat(Integer.toString(address.getGpsCoord().getLngE6())).concat("_")
                .concat(Double.toString(address.getLocation().getLatitude())).concat("_")
                .concat(Double.toString(address.getLocation().getLongitude())).concat("_")
                .concat(Float.toString(address.getLocation().getAccuracy()));
        // The key is the Wi-Fi description when connected and the cell description otherwise; a
        // null description (no usable cell) makes pushInCache store nothing.
        String wa = getBaseStationDescription(false);
        pushInCache(wa, addr);
    }

    private boolean isWIFI() {
        ConnectivityManager manager = mConnectivityManager;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Counts as Wi-Fi only when an active network is available and the Wi-Fi network's state
        // is CONNECTED.
        if (info != null && info.isAvailable()) {
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            State state = wifi.getState();
            if (state.equals(State.CONNECTED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取基站描述
     * @param sikpWifiInfo 忽略wifi信息。
     */
    private String getBaseStationDescription(boolean sikpWifiInfo) {
        String description = null;
        // The Wi-Fi branch is taken only when Wi-Fi is connected and the caller has not asked to
        // skip it; otherwise the cell location is used, so a skip request made while on Wi-Fi
        // still yields a cell key.
        if (isWIFI() && !sikpWifiInfo) {
            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
            description = StringUtils.concat("_", new String[] { "WIFI", mWifiInfo.getSSID(), mWifiInfo.getBSSID() });
        } else {
            CellLocation location = mTelephonyManager.getCellLocation();
            if (location != null) {
                if (location instanceof GsmCellLocation) {
                    GsmCellLocation gsmLocation = (GsmCellLocation) location;
                    description = StringUtils.concat(
                            "_",
                            new String[] { "GSM", mTelephonyManager.getNetworkOperator(),
                                    Integer.toString(gsmLocation.getCid()), Integer.toString(gsmLocation.getLac()) });
                } else {
                    // CdmaCellLocation needs API level 5; on older devices, or for any other
                    // location type, the description stays null.
                    if (Build.VERSION.SDK_INT >= 5 && location instanceof CdmaCellLocation) {
                        CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
                        description = StringUtils.concat(
                                "_",
                                new String[] { "CDMA", mTelephonyManager.getNetworkOperator(),
                                        Integer.toString(cdmaLocation.getBaseStationId()),
                                        Integer.toString(cdmaLocation.getSystemId()) });
                    }
                }
            }
        }
        return description;
    }

    public void reloadAddressFromCache(boolean sikpWifiInfo) {
        // Lookup is by exact string match; a null description ends the call without changing
        // anything.
        String description = getBaseStationDescription(sikpWifiInfo);
        if (description != null) {
            CacheItem cacheItem = null;
            // This is a linear scan; pushInCache keeps descriptions unique, so the first match is
            // the only one.
            for (CacheItem item : mCache) {
                if (item.getBaseStationDescription().equals(description)) {
                    cacheItem = item;
                    break;
                }
            }

            if (cacheItem != null) {
                String[] pices = cacheItem.mAddress.split("_");
                Location location = new Location("Baidu");
                // Indices 5 to 7 are the latitude, longitude and accuracy written by
                // receivedNewAddress; fields 3 and 4 are not read.
                location.setLatitude(Double.valueOf(pices[5]));
                location.setLongitude(Double.valueOf(pices[6]));
                location.setAccuracy(Float.valueOf(pices[7]));
                // The E6 coordinates are rebuilt from the doubles, and the cast truncates; for
                // example, latitude 31.5 gives (int)(31500000.0) = 31500000.
                GpsCoord gpsCoord = new GpsCoord((int) (location.getLatitude() * 1E6), (int) (location
                        .getLongitude() * 1E6));
                Address mAddress = new Address(location, gpsCoord, pices[0], pices[1], pices[2]);
                Preference.getInstance().setAddress(mAddress);
            } else if (isWIFI() && !mDeeplyMatch) {
                mDeeplyMatch = true;
                reloadAddressFromCache(true);
            }
        }
    }

    private void loadCache() {
        mCache = new Vector<CacheItem>();
        String key = mLocationCacheFile.getString(CACHE_KEY, null);
        if (key != null) {
            String[] tmps;
            // A single stored entry has no item separator, so it becomes a one-element array.
            if (key.indexOf(CACHE_ITEMS_SPLIT_WORD) > -1) {
                tmps = key.split(CACHE_ITEMS_SPLIT_WORD);
            } else {
                tmps = new String[] { key };
            }
            for (String tmp : tmps) {
                CacheItem item;
                // Each entry is cut at the first CACHE_ITEM_SPLIT_WORD into its description and
                // its address.
                item = new CacheItem().setBaseStationDescription(
                        tmp.substring(0, tmp.indexOf(CACHE_ITEM_SPLIT_WORD)))
                        .setAddress(
                                tmp.substring(tmp.indexOf(CACHE_ITEM_SPLIT_WORD)
                                        + CACHE_ITEM_SPLIT_WORD.length(), tmp.length()));
                mCache.add(item);
            }
        }
    }

    /**
     * 推入缓存
     */
    private void pushInCache(String wifyAddress, String addr) {
        // A null key or a null address stores nothing.
        if (wifyAddress != null && addr != null) {
            Boolean needSave = true;
            // An entry with the same description is replaced if its address differs: it is removed
            // here and re-added at the end as newest. If the address is the same, the entry is
            // left alone and nothing is written. The loop breaks right after remove, so the
            // iterator is not used again.
            for (CacheItem item : mCache) {
                if (item.getBaseStationDescription().equals(wifyAddress)) {
                    if (!item.getAddress().equals(addr)) {
                        mCache.remove(item);
                    } else {
                        needSave = false;
                    }
                    break;
                }
            }
            if (needSave) {
                CacheItem item = new CacheItem().setBaseStationDescription(wifyAddress).setAddress(addr);
                mCache.add(item);
                // Eviction works from the front: with 100 entries, adding a 101st removes index 0,
                // the oldest.
                while (mCache.size() > MAX_CACHE_ITEM_COUNT) {
                    mCache.remove(0);
                }

                // The whole stored string is rebuilt from the list each time; for example, two
                // entries give a#AB==#x#ABKEY#b#AB==#y#ABKEY# before the trailing separator is
                // trimmed.
                String key = "";
                for (CacheItem tmp : mCache) {
                    String kvPair = tmp.getBaseStationDescription().concat(CACHE_ITEM_SPLIT_WORD)
                            .concat(tmp.getAddress()).concat(CACHE_ITEMS_SPLIT_WORD);
                    key = key + kvPair;
                }

                if (key.length() > 0) {
                    if (key.lastIndexOf(CACHE_ITEMS_SPLIT_WORD) + CACHE_ITEMS_SPLIT_WORD.length() == key.length()) {
                        // 最后一个分隔符不需要。
                        key = key.substring(0, key.lastIndexOf(CACHE_ITEMS_SPLIT_WORD));
                    }
                    Editor edit = mLocationCacheFile.edit();
                    edit.putString(CACHE_KEY, key);
                    // commit writes synchronously and blocks the calling thread until the file is
                    // saved.
                    edit.commit();
                }
            }
        }
    }

    /**
     *  缓存项。
     *     CacheItem[baseStationDescription][address]
     */
    private class CacheItem {

        private String mBaseStationDescription;
        private String mAddress;

        public CacheItem setBaseStationDescription(String description) {
            mBaseStationDescription = description;
            return this;
        }

        public CacheItem setAddress(String address) {
            mAddress = address;
            return this;
        }

        public String getBaseStationDescription() {
            return mBaseStationDescription;
        }

        public String getAddress() {
            return mAddress;
        }
    }
}
