/*
 * Persists the app's local data in three SharedPreferences files and keeps a parsed city list in
 * memory. Collected businesses, tuan and discounts, and saved places, are flat records in
 * kv-store. Each record gets a numeric local id from a per-table counter and is listed in a
 * space-padded id list; collections also keep a reverse index from the external id to the local
 * id. Each successful collect or uncollect, and every place update or removal, sends a broadcast
 * intent named by its action. Per-city search keywords and places live in history-store as
 * @@-joined strings, most recent first. The city list is parsed at construction from city-store or
 * the bundled city.json, and findCity reloads it from the asset on a miss.
 */
package com.draronia.android.apps.aiguang.persistant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.draronia.common.types.GpsCoord;
import com.draronia.common.utils.CoordUtils;
import com.draronia.common.utils.StringUtils;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.City;
import com.draronia.nightlife.types.CityList;
import com.draronia.nightlife.types.Group;
import com.draronia.nightlife.types.Place;
import com.draronia.nightlife.types.Youhui;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataProvider {
    /**
     * Record store. Each table uses keys of the form table:id:field, a reverse index
     * table:key:xid:externalId holding the local id, a space-padded id list under table:ids, and a
     * counter under table:next.
     */
    private static final String DATABASE = "kv-store";
    /**
     * Per-city search history, kept under city:keyword and city:place, each one string joined with
     * @@.
     */
    private static final String HISTORY_DATABASE = "history-store";
    /**
     * Holds one key, city_list, with the JSON of the last list passed to updateCityList; when that
     * is missing or empty the city.json asset is parsed instead.
     */
    private static final String CITY_DATABASE = "city-store";

    private static final String TABLE_COLBIZ = "colbiz";
    private static final String TABLE_COLTUAN = "coltuan";
    private static final String TABLE_COLPLACE = "colplace";
    private static final String TABLE_COLDISCOUNT = "coldiscount";


    /**
     * Keyword history cap: updateSearchKeywordHistory drops the last entry once five are stored.
     * The place history does not use it.
     */
    private static final int MAX_COUNT = 5;

    private Context mContext;
    /**
     * Both init methods reassign this field rather than clearing it, so the initializer value is
     * replaced during construction.
     */
    private CityList mCityList = new CityList();

    /**
     * Parses the city list synchronously, reading preferences and possibly the asset file, so
     * construction does I/O on the calling thread.
     */
    public DataProvider(Context context) {
        mContext = context;

        // init city data
        initCityList();
    }

    //----------------------------------------------------------
    // search keywords & places
    public List<String> getSearchKeywordHistory(String city) {
        // Runs the one-time import first, so a city with no stored key gets one, possibly filled
        // from SEARCH_KEYWORD_LIST, before the split below.
        initSearchKeywordHistory(city);

        SharedPreferences sp = mContext.getSharedPreferences(HISTORY_DATABASE, android.content.Context.MODE_PRIVATE);
        // An empty stored value splits into one empty string, which the isEmpty test drops, so an
        // empty history yields an empty list.
        String[] keyword_list = sp.getString(city + ":" + "keyword", "").split("@@");
        List<String> cates = new ArrayList<String>();
        for (String str : keyword_list) {
            if (!TextUtils.isEmpty(str)) {
                cates.add(str);
            }
        }
        return cates;
    }

    /**
     * Stores an empty string rather than removing the key. initSearchKeywordHistory imports only
     * when the key is missing, so a cleared history is not refilled from SEARCH_KEYWORD_LIST.
     */
    public void clearSearchKeywordHistory(String city) {
        SharedPreferences sp = mContext.getSharedPreferences(HISTORY_DATABASE, android.content.Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString(city + ":" + "keyword", "");
        edit.commit();
    }

    public List<Place> getSearchPlaceHistory(String city) {
        // initSearchPlaceHistory reimports whenever the stored string is empty, not only when the
        // key is missing, so an empty place history can be refilled from SEARCH_KEYWORD_LIST on
        // each read.
        initSearchPlaceHistory(city);

        SharedPreferences sp = mContext.getSharedPreferences(HISTORY_DATABASE, android.content.Context.MODE_PRIVATE);
        String[] place_str_list = sp.getString(city + ":" + "place", "").split("@@");
        List<Place> place_list = new ArrayList<Place>();
        for (String str : place_str_list) {
            Place p = new Place();
            p.setCity(city);
            p.setAddress(str);
            // Empty pieces, as an empty stored value splits into, and the fixed labels rejected by
            // isIgnorePlace are filtered out.
            if (!TextUtils.isEmpty(str) && !isIgnorePlace(p)) {
                place_list.add(p);
            }
        }
        return place_list;
    }

    public void updateSearchKeywordHistory(String city, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        SharedPreferences sp = mContext.getSharedPreferences(HISTORY_DATABASE, android.content.Context.MODE_PRIVATE);
        // Reads without initSearchKeywordHistory. Once this writes the key, the import from
        // SEARCH_KEYWORD_LIST no longer runs for this city.
        String[] keyword_list = sp.getString(city + ":" + "keyword", "").split("@@");
        boolean isNewWordRepeat = false;
        for (int i = 0; i < keyword_list.length; i++) {
            String s = keyword_list[i];
            if (s.equals(keyword)) {
                // Every equal entry is nulled, not just the first, so duplicates collapse into the
                // single new front entry. The nulled slots are passed to StringUtils.concat along
                // with the rest.
                keyword_list[i] = null;
                isNewWordRepeat = true;
            }
        }
        // Only a new word triggers the drop, because a repeat already freed a slot. An empty
        // history splits into one element, so the cap is not reached there.
        if (!isNewWordRepeat && keyword_list.length >= MAX_COUNT) {
            keyword_list[keyword_list.length - 1] = null;
        }
        String new_keyword_list_str = StringUtils.concat("@@", keyword_list);
        Editor edit = sp.edit();
        edit.putString(city + ":" + "keyword", keyword + "@@" + new_keyword_list_str);
        edit.commit();
    }

    /**
     * Uses the same move-to-front scheme as keywords, keyed by the place's city and compared by
     * address only. Labels rejected by isIgnorePlace are never stored, and unlike keywords, no
     * entry is dropped for length.
     */
    public void updateSearchPlaceHistory(Place place) {
        if (isIgnorePlace(place)) {
            return;
        }

        SharedPreferences sp = mContext.getSharedPreferences(HISTORY_DATABASE, android.content.Context.MODE_PRIVATE);
        String[] place_list = sp.getString(place.getCity() + ":" + "place", "").split("@@");
        for (int i = 0; i < place_list.length; i++) {
            String s = place_list[i];
            if (s.equals(place.getAddress())) {
                place_list[i] = null;
            }
        }
        String new_place_list_str = StringUtils.concat("@@", place_list);
        Editor edit = sp.edit();
        edit.putString(place.getCity() + ":" + "place", place.getAddress() + "@@" + new_place_list_str);
        edit.commit();
    }


    //-----------------------------------------------------------
    //  cities
    public City findCity(String cityName) {
        // A miss rebuilds mCityList from city.json alone. This replaces any list loaded from
        // city-store, along with status merged by updateCityList. The lookup is then retried once
        // and may still return null.
        City city = mCityList.getCity(cityName);
        if (city == null) {
            initCityListFromAssets();
            city = mCityList.getCity(cityName);
        }
        return city;
    }

    public List<City> getAllCities() {
        return mCityList.getCities();
    }

    public List<City> getHotCities() {
        return mCityList.getHotCities();
    }

    /**
     * Persists the whole new list for the next construction. In memory it only refreshes the
     * status of cities already held, so a city present only in citylist is not added until the
     * list is rebuilt.
     */
    public void updateCityList(CityList citylist) {
        SharedPreferences sp = mContext.getSharedPreferences(CITY_DATABASE, android.content.Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("city_list", citylist.toJsonObject().toString());
        edit.commit();

        // update in memory
        for (City city : mCityList.getCities()) {
            City new_city = citylist.getCity(city.getName());
            if (new_city != null) {
                city.updateStatus(new_city);
            }
        }
    }

    //-----------------------------------------------------------
    // followed business
    public boolean isBizCollected(String bid) {
        // Collected means the reverse-index key exists. The -1 default marks absence, since stored
        // ids start at 0.
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        return sp.getInt(TABLE_COLBIZ + ":key:bid:" + bid, -1) >= 0;
    }

    /**
     * Returns businesses newest first. Each record goes into a map keyed by its addtime and is
     * then looked up in the descending order from getSortAddTimesList; for example, addtimes 100,
     * 300, 200 come back as 300, 200, 100.
     */
    public Group<Biz> getCollectedBizList() {
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        String[] ids = getIds(sp, TABLE_COLBIZ);

        HashMap<Long, Biz> maps = new HashMap<Long, Biz>();
        for (String id : ids) {
            Env.getLogger().v("DataProvider", TABLE_COLBIZ + " id: " + id);
            // A missing addtime reads as 0, which sorts last.
            Long addtime = sp.getLong(TABLE_COLBIZ + ":" + id + ":addtime", 0);

            Biz biz = newBiz(sp, id);
            Env.getLogger().v("DataProvider", addtime + ":" + biz.getName());
            maps.put(addtime, biz);
        }

        List<Long> biz_addtimes = getSortAddTimesList(sp, TABLE_COLBIZ, ids);
        Group<Biz> biz_list = new Group<Biz>();
        for (Long addtime : biz_addtimes) {
            biz_list.add(maps.get(addtime));
        }
        return biz_list;
    }

    /**
     * Rebuilds a Biz from one record's fields. Absent fields fall back to empty strings or zero,
     * so an id with no stored record still yields a Biz.
     */
    private Biz newBiz(SharedPreferences sp, String id) {
        Biz biz = new Biz();
        biz.setId(sp.getString(TABLE_COLBIZ + ":" + id + ":bid", ""));
        biz.setName(sp.getString(TABLE_COLBIZ + ":" + id + ":name", ""));
        biz.setAddress(sp.getString(TABLE_COLBIZ + ":" + id + ":addr", ""));
        biz.setTel(sp.getString(TABLE_COLBIZ + ":" + id + ":tel", ""));
        biz.setSpecial(sp.getString(TABLE_COLBIZ + ":" + id + ":special", ""));
        biz.setRating(sp.getFloat(TABLE_COLBIZ + ":" + id + ":rating", 0));
        biz.setLogo(sp.getString(TABLE_COLBIZ + ":" + id + ":picid", ""));
        biz.setCity(sp.getString(TABLE_COLBIZ + ":" + id + ":city", ""));
        biz.setMapX(sp.getString(TABLE_COLBIZ + ":" + id + ":mapx", ""));
        biz.setMapY(sp.getString(TABLE_COLBIZ + ":" + id + ":mapy", ""));
        biz.setTotalRemarkOfWeb(sp.getInt(TABLE_COLBIZ + ":" + id + ":web_review_num", 0));
        biz.setGirlNum(sp.getInt(TABLE_COLBIZ + ":" + id + ":girl_num", 0));
        return biz;
    }

    /**
     * Does nothing, and sends no broadcast, when the business is already collected.
     */
    public void collectBiz(Biz biz) {
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        int id = sp.getInt(TABLE_COLBIZ + ":key:bid:" + biz.getId(), -1);
        if (id < 0) {
            // getNextId commits the new id and counter on its own, before the fields below are
            // written.
            id = getNextId(sp, TABLE_COLBIZ);

            Editor edit = sp.edit();
            edit.putString(TABLE_COLBIZ + ":" + id + ":bid", biz.getId());
            edit.putString(TABLE_COLBIZ + ":" + id + ":name", biz.getName());
            edit.putString(TABLE_COLBIZ + ":" + id + ":addr", biz.getAddress());
            edit.putString(TABLE_COLBIZ + ":" + id + ":tel", biz.getTel());
            edit.putString(TABLE_COLBIZ + ":" + id + ":special", biz.getSpecial());
            edit.putFloat(TABLE_COLBIZ + ":" + id + ":rating", (float) biz.getRating());
            edit.putString(TABLE_COLBIZ + ":" + id + ":picid", biz.getLogo());
            edit.putString(TABLE_COLBIZ + ":" + id + ":city", biz.getCity());
            edit.putString(TABLE_COLBIZ + ":" + id + ":mapx", biz.getMapX());
            edit.putString(TABLE_COLBIZ + ":" + id + ":mapy", biz.getMapY());
            edit.putInt(TABLE_COLBIZ + ":" + id + ":web_review_num", biz.getTotalRemarkOfWeb());
            edit.putInt(TABLE_COLBIZ + ":" + id + ":girl_num", biz.getGirleNum());
            edit.putLong(TABLE_COLBIZ + ":" + id + ":addtime", new Date().getTime());
            // The reverse-index key goes into the same commit as the fields, so isBizCollected
            // turns true together with the record.
            edit.putInt(TABLE_COLBIZ + ":key:bid:" + biz.getId(), id);
            edit.commit();
            sendBroadcast(AblifeIntent.ACTION_BC_FOLLOW_BIZ);
        }
    }

    /**
     * Takes the id out of colbiz:ids first, in its own commit, so getCollectedBizList stops
     * listing it before the field keys are removed.
     */
    public void uncollectBiz(String bid) {
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        int id = sp.getInt(TABLE_COLBIZ + ":key:bid:" + bid, -1);
        if (id >= 0) {
            removeId(sp, TABLE_COLBIZ, id);

            Editor edit = sp.edit();
            edit.remove(TABLE_COLBIZ + ":key:bid:" + bid);

            edit.remove(TABLE_COLBIZ + ":" + id + ":bid");
            edit.remove(TABLE_COLBIZ + ":" + id + ":name");
            edit.remove(TABLE_COLBIZ + ":" + id + ":addr");
            edit.remove(TABLE_COLBIZ + ":" + id + ":tel");

            edit.remove(TABLE_COLBIZ + ":" + id + ":special");
            edit.remove(TABLE_COLBIZ + ":" + id + ":rating");
            edit.remove(TABLE_COLBIZ + ":" + id + ":picid");
            edit.remove(TABLE_COLBIZ + ":" + id + ":city");

            edit.remove(TABLE_COLBIZ + ":" + id + ":mapx");
            edit.remove(TABLE_COLBIZ + ":" + id + ":mapy");
            edit.remove(TABLE_COLBIZ + ":" + id + ":web_review_num");
            edit.remove(TABLE_COLBIZ + ":" + id + ":girl_num");

            edit.commit();
            sendBroadcast(AblifeIntent.ACTION_BC_UNFOLLOW_BIZ);
        }
    }

    //-----------------------------------------------------------
    // places
    public List<Place> getPlaceList(final String city) {
        Env.getLogger().v("DataProvider", "begin get place list");
        List<Place> place_list = new ArrayList<Place>();

        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        String[] ids = getIds(sp, TABLE_COLPLACE);

        for (String id : ids) {
            String place_city = sp.getString(TABLE_COLPLACE + ":" + id + ":city", "");
            // city must not be null. Only records whose stored city equals it are built.
            if (city.equals(place_city)) {
                Place place = new Place();
                place.setId(StringUtils.parseInt(id, -1));
                place.setName(sp.getString(TABLE_COLPLACE + ":" + id + ":name", ""));
                place.setCity(sp.getString(TABLE_COLPLACE + ":" + id + ":city", ""));
                place.setAddress(sp.getString(TABLE_COLPLACE + ":" + id + ":addr", ""));
                place.setDeletable(sp.getBoolean(TABLE_COLPLACE + ":" + id + ":deletable", false));
                place.setCoord(parseGeo(sp.getString(TABLE_COLPLACE + ":" + id + ":geo", "")));
                place.setPriority(sp.getInt(TABLE_COLPLACE + ":" + id + ":priority", 0));

                place_list.add(place);
            }
        }

        // Sorts by ascending priority: the two non-deletable fixed names (100, 101) come first,
        // then 102 to 104, then other places at 1000. Collections.sort is stable, so equal
        // priorities keep id-list order, which is creation order. The subtraction cannot overflow
        // for these small values.
        Collections.sort(place_list, new Comparator<Place>() {
            @Override public int compare(Place p1, Place p2) {
                return p1.getPriority() - p2.getPriority();
            }
        });

        Env.getLogger().v("DataProvider", "end get place list");
        return place_list;
    }

    /**
     * Linear scan in id-list order that returns the first record matching both city and name, or
     * -1 when none match.
     */
    public int getPlaceIdByName(String city, String name) {
        int i = -1;
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        String[] id_list = getIds(sp, TABLE_COLPLACE);
        for (String id : id_list) {
            if (city.equals(sp.getString(TABLE_COLPLACE + ":" + id + ":city", ""))
                    && name.equals(sp.getString(TABLE_COLPLACE + ":" + id + ":name", ""))) {
                i = StringUtils.parseInt(id, -1);
                break;
            }
        }
        return i;
    }

    /**
     * Does not check that the id exists. An unknown id gives a Place with empty strings, priority
     * 0, deletable false and a null coord, since parseGeo of an empty string returns null.
     */
    public Place getPlaceById(int id) {
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        Place place = new Place();
        place.setId(id);
        place.setName(sp.getString(TABLE_COLPLACE + ":" + id + ":name", ""));
        place.setCity(sp.getString(TABLE_COLPLACE + ":" + id + ":city", ""));
        place.setAddress(sp.getString(TABLE_COLPLACE + ":" + id + ":addr", ""));
        place.setDeletable(sp.getBoolean(TABLE_COLPLACE + ":" + id + ":deletable", false));
        place.setCoord(parseGeo(sp.getString(TABLE_COLPLACE + ":" + id + ":geo", "")));
        place.setPriority(sp.getInt(TABLE_COLPLACE + ":" + id + ":priority", 0));

        return place;
    }

    /**
     * Same scan as getPlaceIdByName, matching the stored address instead of the name.
     */
    public int getPlaceIdByAddress(String city, String address) {
        int i = -1;
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        String[] id_list = getIds(sp, TABLE_COLPLACE);
        for (String id : id_list) {
            if (city.equals(sp.getString(TABLE_COLPLACE + ":" + id + ":city", ""))
                    && address.equals(sp.getString(TABLE_COLPLACE + ":" + id + ":addr", ""))) {
                i = StringUtils.parseInt(id, -1);
                break;
            }
        }
        return i;
    }

    /**
     * Creates a record when id is negative, otherwise overwrites that id's fields in place, and
     * returns the id used. Priority and the deletable flag come from the name: the five fixed
     * names map to 100 to 104, with the first two non-deletable, and any other name gets 1000 and
     * is deletable.
     */
    public int updatePlace(int id, String city, String name, String address, GpsCoord coord) {
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        if (id < 0) {
            id = getNextId(sp, TABLE_COLPLACE);
        }
        Editor edit = sp.edit();
        edit.putString(TABLE_COLPLACE + ":" + id + ":name", name);
        edit.putString(TABLE_COLPLACE + ":" + id + ":addr", address);
        edit.putString(TABLE_COLPLACE + ":" + id + ":city", city);

        // A null coord removes any earlier geo key, so an update without coordinates clears them.
        if (coord != null) {
            edit.putString(TABLE_COLPLACE + ":" + id + ":geo", coord.toString());
        } else {
            edit.remove(TABLE_COLPLACE + ":" + id + ":geo");
        }

        if ("工作地".equals(name)) {
            edit.putInt(TABLE_COLPLACE + ":" + id + ":priority", 100);
            edit.putBoolean(TABLE_COLPLACE + ":" + id + ":deletable", false);
        } else if ("居住地".equals(name)) {
            edit.putInt(TABLE_COLPLACE + ":" + id + ":priority", 101);
            edit.putBoolean(TABLE_COLPLACE + ":" + id + ":deletable", false);
        } else if ("关注地一".equals(name)) {
            edit.putInt(TABLE_COLPLACE + ":" + id + ":priority", 102);
            edit.putBoolean(TABLE_COLPLACE + ":" + id + ":deletable", true);
        } else if ("关注地二".equals(name)) {
            edit.putInt(TABLE_COLPLACE + ":" + id + ":priority", 103);
            edit.putBoolean(TABLE_COLPLACE + ":" + id + ":deletable", true);
        } else if ("关注地三".equals(name)) {
            edit.putInt(TABLE_COLPLACE + ":" + id + ":priority", 104);
            edit.putBoolean(TABLE_COLPLACE + ":" + id + ":deletable", true);
        } else {
            edit.putInt(TABLE_COLPLACE + ":" + id + ":priority", 1000);
            edit.putBoolean(TABLE_COLPLACE + ":" + id + ":deletable", true);
        }

        edit.commit();
        // Broadcast on every call, whether the record was created or overwritten.
        sendBroadcast(AblifeIntent.ACTION_BC_UPDATE_PLACE);
        return id;
    }

    /**
     * Removes the keys and broadcasts without checking that the id exists. removeId leaves the
     * list unchanged when the id is absent.
     */
    public void removePlace(int id) {
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        removeId(sp, TABLE_COLPLACE, id);

        Editor edit = sp.edit();
        edit.remove(TABLE_COLPLACE + ":" + id + ":name");
        edit.remove(TABLE_COLPLACE + ":" + id + ":addr");
        edit.remove(TABLE_COLPLACE + ":" + id + ":city");
        edit.remove(TABLE_COLPLACE + ":" + id + ":geo");
        edit.remove(TABLE_COLPLACE + ":" + id + ":priority");
        edit.remove(TABLE_COLPLACE + ":" + id + ":deletable");
        edit.commit();
        sendBroadcast(AblifeIntent.ACTION_BC_REMOVE_PLACE);
    }

    //----------------------------------------------------------
    // followed tuan
    public boolean isTuanCollected(String tid) {
        // Same reverse-index test as isBizCollected, under coltuan:key:tid:.
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        return sp.getInt(TABLE_COLTUAN + ":key:tid:" + tid, -1) >= 0;
    }

    /**
     * Clears the id from coltuan:ids, then removes the reverse index and the record's field keys
     * in one commit. The broadcast is sent only when a record was found.
     */
    public void uncollectTuan(String tid) {
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        int id = sp.getInt(TABLE_COLTUAN + ":key:tid:" + tid, -1);
        if (id >= 0) {
            removeId(sp, TABLE_COLTUAN, id);

            Editor edit = sp.edit();
            edit.remove(TABLE_COLTUAN + ":key:tid:" + tid);

            edit.remove(TABLE_COLTUAN + ":" + id + ":tid");
            edit.remove(TABLE_COLTUAN + ":" + id + ":title");
            edit.remove(TABLE_COLTUAN + ":" + id + ":picid");
            edit.remove(TABLE_COLTUAN + ":" + id + ":price");

            edit.remove(TABLE_COLTUAN + ":" + id + ":original_price");
            edit.remove(TABLE_COLTUAN + ":" + id + ":bought");
            edit.remove(TABLE_COLTUAN + ":" + id + ":end_time");
            edit.remove(TABLE_COLTUAN + ":" + id + ":url");

            edit.remove(TABLE_COLTUAN + ":" + id + ":site_name");
            edit.remove(TABLE_COLTUAN + ":" + id + ":site_url");
            edit.remove(TABLE_COLTUAN + ":" + id + ":bid");
            edit.remove(TABLE_COLTUAN + ":" + id + ":biz_name");

            edit.remove(TABLE_COLTUAN + ":" + id + ":biz_addr");
            edit.remove(TABLE_COLTUAN + ":" + id + ":biz_tel");
            edit.remove(TABLE_COLTUAN + ":" + id + ":biz_geo");
            edit.remove(TABLE_COLTUAN + ":" + id + ":addtime");

            edit.commit();
            sendBroadcast(AblifeIntent.ACTION_BC_UNFOLLOW_TUAN);
        }
    }

	//----------------------------------------------------------
    // discounts
    public boolean isDiscountCollected(String did) {
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        return sp.getInt(TABLE_COLDISCOUNT + ":key:did:" + did, -1) >= 0;
    }

    /**
     * Returns discounts newest first, built the same way as getCollectedBizList: records keyed by
     * addtime, then read in descending addtime order.
     */
    public Group<Youhui> getCollectedDiscountList() {
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        String[] ids = getIds(sp, TABLE_COLDISCOUNT);

        HashMap<Long, Youhui> maps = new HashMap<Long, Youhui>();
        for (String id : ids) {
            Long addtime = sp.getLong(TABLE_COLDISCOUNT + ":" + id + ":addtime", 0);

            Youhui discount = newDiscount(sp, id);
            maps.put(addtime, discount);
        }

        List<Long> discount_addtimes = getSortAddTimesList(sp, TABLE_COLDISCOUNT, ids);
        Group<Youhui> sorted_discount_list = new Group<Youhui>();
        for (Long addtime : discount_addtimes) {
            sorted_discount_list.add(maps.get(addtime));
        }
        return sorted_discount_list;
    }

    /**
     * Filters the full list, so the newest-first order carries over. Youhui.isPast decides which
     * discounts are kept.
     */
    public Group<Youhui> getCollectedPastDiscountList() {
        Group<Youhui> all = getCollectedDiscountList();
        Group<Youhui> pastDiscountList = new Group<Youhui>();
        for (Youhui discount : all) {
            if (discount.isPast()) {
                pastDiscountList.add(discount);
            }
        }
        return pastDiscountList;
    }

    /**
     * Keeps the discounts for which isPast is false, in the same newest-first order.
     */
    public Group<Youhui> getCollectedUnPastDiscountList() {
        Group<Youhui> all = getCollectedDiscountList();
        Group<Youhui> unPastDiscountList = new Group<Youhui>();
        for (Youhui discount : all) {
            if (!discount.isPast()) {
                unPastDiscountList.add(discount);
            }
        }
        return unPastDiscountList;
    }

    /**
     * Reads each id's addtime again, using 0 when missing, and sorts the times in descending
     * order.
     */
    private List<Long> getSortAddTimesList(SharedPreferences sp, String table, String[] ids) {
        List<Long> addtimes = new ArrayList<Long>();
        for (String id : ids) {
            Long addtime = sp.getLong(table + ":" + id + ":addtime", 0);
            addtimes.add(addtime);
        }
        Collections.sort(addtimes, new Comparator<Long>() {
            @Override public int compare(Long obj1, Long obj2) {
                // Compares the values instead of subtracting them, because the long difference
                // would have to be cast to int and could overflow. Returning 1 when obj2 is larger
                // puts larger times first.
                return obj2 > obj1 ? 1 : (obj2 < obj1 ? -1 : 0);
            }
        });
        return addtimes;
    }

    /**
     * Rebuilds a Youhui and its embedded Biz from one record, with dates parsed by
     * StringUtils.parseDate. The business location becomes MapX and MapY only when biz_geo parses;
     * otherwise those stay unset.
     */
    private Youhui newDiscount(SharedPreferences sp, String id) {
        Youhui discount = new Youhui();
        discount.setId(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":did", ""));
        discount.setTitle(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":title", ""));
        discount.setDescription(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":desc", ""));
        discount.setPicId(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":picid", ""));
        discount.setGoodsListPicId(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":spicid", ""));
        discount.setUrl(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":url", ""));
        discount.setStartYMD(StringUtils.parseDate(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":start_date", "")));
        discount.setEndYMD(StringUtils.parseDate(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":end_date", "")));
        discount.setStartHMS(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":start_time", ""));
        discount.setEndHMS(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":end_time", ""));
        discount.setUseType(sp.getInt(TABLE_COLDISCOUNT + ":" + id + ":use_type", 0));

        Biz biz = new Biz();
        discount.setBiz(biz);
        biz.setId(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":bid", ""));
        biz.setName(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":biz_name", ""));
        biz.setAddress(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":biz_addr", ""));
        biz.setLogo(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":biz_picid", ""));
        biz.setTel(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":biz_tel", ""));

        GpsCoord coord = parseGeo(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":biz_geo", ""));
        if (coord != null) {
            // CoordUtils.encode turns the E6 longitude and latitude into the string form that Biz
            // keeps for MapX and MapY.
            biz.setMapX(CoordUtils.encode(coord.getLngE6()));
            biz.setMapY(CoordUtils.encode(coord.getLatE6()));
        }

        // The collect time is the addtime written by collectDiscount, or 0 when missing.
        discount.setCollectTime(sp.getLong(TABLE_COLDISCOUNT + ":" + id + ":addtime", 0));
        return discount;
    }

    /**
     * When the discount is already collected, returns its existing local id without rewriting or
     * broadcasting. Otherwise stores a new record and returns its new id.
     */
    public int collectDiscount(Youhui discount) {
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        int id = sp.getInt(TABLE_COLDISCOUNT + ":key:did:" + discount.getId(), -1);
        if (id < 0) {
            id = getNextId(sp, TABLE_COLDISCOUNT);

            // Start and end dates are written as yyyy-MM-dd HH:mm:ss text, which newDiscount reads
            // back with StringUtils.parseDate.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Editor edit = sp.edit();
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":did", discount.getId());
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":title", discount.getTitle());
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":desc", discount.getDescription());
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":picid", discount.getPicId());
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":spicid", discount.getGoodsListPicId());
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":url", discount.getUrl());
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":start_date", sdf.format(discount.getStartYMD()));
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":end_date", sdf.format(discount.getEndYMD()));
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":start_time", discount.getStartHMS());
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":end_time", discount.getEndHMS());
            edit.putInt(TABLE_COLDISCOUNT + ":" + id + ":use_type", discount.getUseType());

            Biz biz = discount.getBiz();
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":bid", biz.getId());
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":biz_name", biz.getName());
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":biz_addr", biz.getAddress());
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":biz_picid", biz.getLogo());
            edit.putString(TABLE_COLDISCOUNT + ":" + id + ":biz_tel", biz.getTel());
            // biz_geo is written only when the business has a coordinate. When it is absent,
            // parseGeo later returns null.
            if (biz.getGpsCoord() != null) {
                edit.putString(TABLE_COLDISCOUNT + ":" + id + ":biz_geo", biz.getGpsCoord().toString());
            }

            // The collection time serves both for newest-first ordering and as the collect time
            // set when reading.
            edit.putLong(TABLE_COLDISCOUNT + ":" + id + ":addtime", new Date().getTime());
            edit.putInt(TABLE_COLDISCOUNT + ":key:did:" + discount.getId(), id);
            edit.commit();

            sendBroadcast(AblifeIntent.ACTION_BC_FOLLOW_YOUHUI);
        }
        return id;
    }

    /**
     * Same removal order as uncollectBiz: the id list first, then the reverse index and fields.
     * The broadcast is sent only when the did was found.
     */
    public void uncollectYouhui(String did) {
        SharedPreferences sp = mContext.getSharedPreferences(DATABASE, android.content.Context.MODE_PRIVATE);
        Env.getLogger().v("DiscountList", "ids " + sp.getString(TABLE_COLDISCOUNT + ":ids", ""));

        int id = sp.getInt(TABLE_COLDISCOUNT + ":key:did:" + did, -1);
        Env.getLogger().v("DiscountList", "uncollect did " + did + ", id " + id);
        if (id >= 0) {
            removeId(sp, TABLE_COLDISCOUNT, id);

            Editor edit = sp.edit();
            edit.remove(TABLE_COLDISCOUNT + ":key:did:" + did);

            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":did");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":title");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":desc");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":picid");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":spicid");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":url");

            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":start_date");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":end_date");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":start_time");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":end_time");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":use_type");

            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":bid");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":biz_name");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":biz_addr");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":biz_picid");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":biz_tel");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":biz_geo");
            edit.remove(TABLE_COLDISCOUNT + ":" + id + ":addtime");

            edit.commit();
            sendBroadcast(AblifeIntent.ACTION_BC_UNFOLLOW_YOUHUI);
        }
    }

    /**
     * Hands out the counter value and appends it to the id list, committing both together.
     * Example: with nothing stored, next is 0 and ids default to one space, so ids become " 0 "
     * and next becomes 1; the following call returns 1 and leaves " 0 1 ".
     */
    private int getNextId(SharedPreferences sp, String table) {
        int next = sp.getInt(table + ":next", 0);
        String ids = sp.getString(table + ":ids", " ");

        Editor edit = sp.edit();
        edit.putInt(table + ":next", (next + 1));
        // Each id is written with a space on both sides, which removeId relies on.
        edit.putString(table + ":ids", ids + next + " ");
        edit.commit();

        Env.getLogger().v("DataProvider", "next id: " + next);
        Env.getLogger().v("DataProvider", "ids:" + ids + "," + ids.length());
        return next;
    }

    /**
     * Returns ids in insertion order. Trimming first matters: " 0 1 " gives [0, 1], and an empty
     * or blank list returns an empty array instead of the single empty string that split would
     * give.
     */
    private String[] getIds(SharedPreferences sp, String table) {
        String ids = sp.getString(table + ":ids", "");
        Env.getLogger().v("DataProvider", "ids:" + ids + "," + ids.length());
        return ids.trim().length() == 0 ? new String[0] : ids.trim().split(" ");
    }

    private void removeId(SharedPreferences sp, String table, int id) {
        Editor edit = sp.edit();
        String ids = sp.getString(table + ":ids", "");
        // The padding spaces make the match exact: removing 1 from " 1 11 " replaces " 1 " and
        // leaves " 11 ".
        ids = ids.replace(" " + id + " ", " ");
        edit.putString(table + ":ids", ids);
        edit.commit();
    }

    /**
     * Accepts only text wrapped in square brackets. The first comma-separated number becomes the
     * first GpsCoord argument and the second number the second, with 0 for numbers that do not
     * parse; for example, [12,34] gives GpsCoord(12, 34). Anything else, including an empty
     * string, gives null.
     */
    private GpsCoord parseGeo(String geo) {
        GpsCoord coord = null;
        if (geo.startsWith("[") && geo.endsWith("]")) {
            String[] mapxy = geo.substring(1, geo.length() - 1).split(",");
            coord = new GpsCoord(StringUtils.parseInt(mapxy[0], 0), StringUtils.parseInt(mapxy[1], 0));
        }
        return coord;
    }

    //-----------------------------------------------------------
    // history
    // 读取历史前都要先调用此方法
    private void initSearchKeywordHistory(String city) {
        SharedPreferences sp = mContext.getSharedPreferences(HISTORY_DATABASE, android.content.Context.MODE_PRIVATE);
        // Reads with a null default so that a missing key can be told apart from a stored empty
        // string.
        String keyword_list_str = sp.getString(city + ":" + "keyword", null);
        if (keyword_list_str == null) { // 首次读取时迁移旧版本保存的关键词
            String cates_str = "";
            SharedPreferences old_ds = mContext.getSharedPreferences("SEARCH_KEYWORD_LIST", android.content.Context.MODE_PRIVATE);
            // Entries are separated by ; and each is split on _. Only entries with at least three
            // fields contribute, and each contributes its second field; for example, x_word_y;bad
            // imports only word.
            String whatData = old_ds.getString(city + "_CUSTOM_WHAT_KEYWORDS", null);
            if (!TextUtils.isEmpty(whatData)) {
                String[] temp = whatData.split(";");
                List<String> old_str_list = new ArrayList<String>();
                for (String s : temp) {
                    String[] fields = s.split("_");
                    if (fields.length > 2) {
                        if (!TextUtils.isEmpty(fields[1])) {
                            old_str_list.add(fields[1]);
                        }
                    }
                }
                cates_str = StringUtils.concat("@@", old_str_list);
            }
            // The key is written even when nothing was imported, so later reads skip this import.
            Editor edit = sp.edit();
            edit.putString(city + ":" + "keyword", cates_str);
            edit.commit();
        }
    }

    /**
     * Same import for the place history, from the _CUSTOM_WHERE_KEYWORDS entry. It runs whenever
     * the stored value is empty, so with nothing to import it rewrites an empty string on each
     * read.
     */
    private void initSearchPlaceHistory(String city) {
        SharedPreferences sp = mContext.getSharedPreferences(HISTORY_DATABASE, android.content.Context.MODE_PRIVATE);
        String place_list_str = sp.getString(city + ":" + "place", "");
        if (TextUtils.isEmpty(place_list_str)) {
            String place_str = "";
            SharedPreferences old_ds = mContext.getSharedPreferences("SEARCH_KEYWORD_LIST", android.content.Context.MODE_PRIVATE);
            String whereData = old_ds.getString(city + "_CUSTOM_WHERE_KEYWORDS", null);
            if (!TextUtils.isEmpty(whereData)) {
                String[] temp = whereData.split(";");
                List<String> old_str_list = new ArrayList<String>();
                for (String s : temp) {
                    String[] fields = s.split("_");
                    if (fields.length > 2) {
                        if (!TextUtils.isEmpty(fields[1])) {
                            old_str_list.add(fields[1]);
                        }
                    }
                }
                place_str = StringUtils.concat("@@", old_str_list);
            }
            Editor edit = sp.edit();
            edit.putString(city + ":" + "place", place_str);
            edit.commit();
        }
    }

    /**
     * True for city-wide and current-location places, whether flagged by isCity or isCurrent or
     * named in the address by one of the two fixed labels.
     */
    private boolean isIgnorePlace(Place place) {
        return place.isCity() ||
                place.isCurrent() ||
                (place.getAddress() != null &&
                        ("全市".equals(place.getAddress())
                                || "当前位置".equals(place.getAddress())));
    }

    /**
     * The broadcast carries only the action and no extras.
     */
    private void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        mContext.sendBroadcast(intent);
    }

    //----------------------------------------------------------
    // init city list
    private void initCityList() {
        // Prefers the list saved by updateCityList and falls back to the city.json asset when none
        // is stored or the stored value is empty.
        SharedPreferences sp = mContext.getSharedPreferences(CITY_DATABASE, android.content.Context.MODE_PRIVATE);
        mCityList = new CityList();

        try {
            String city_list_str = sp.getString("city_list", null);

            JSONObject doc;
            if (TextUtils.isEmpty(city_list_str)) {
                // The asset is read with a single read call into a buffer sized by available(),
                // then decoded as UTF-8.
                InputStream is = mContext.getAssets().open("city.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "utf8");
                doc = new JSONObject(json);
            } else {
                doc = new JSONObject(city_list_str);
            }

            // Expects root.city to be an array of objects with name, pinyin, pinyinshort, hot,
            // tuan, youhui, areas and districts. A missing root or city key leaves the list empty.
            if (doc.has("root")) {
                JSONObject root = doc.getJSONObject("root");
                if (root.has("city")) {
                    JSONArray cities = root.getJSONArray("city");

                    for (int i = 0; i < cities.length(); ++i) {
                        JSONObject city = cities.getJSONObject(i);

                        String name = city.getString("name");
                        String pinyin = city.getString("pinyin");
                        // Required here: a city without pinyinshort throws, and the catch below
                        // ends parsing with only the cities before it added.
                        String pinyinshort = city.getString("pinyinshort");

                        // Numeric flags; any value above 0 counts as true.
                        boolean isHot = (city.getInt("hot") > 0) ? true : false;
                        boolean hasTuan = (city.getInt("tuan") > 0) ? true : false;
                        boolean hasDiscount = (city.getInt("youhui") > 0) ? true : false;

                        String areas = city.getString("areas");
                        // A bare | is regex alternation, so it sits in a character class to split
                        // on the literal bar. Empty pieces are dropped, so a|b||c gives a, b, c.
                        String[] areas_arr = areas.split("[|]");
                        List<String> area_list = new ArrayList<String>();
                        for (int j = 0; j < areas_arr.length; ++j) {
                            if(!TextUtils.isEmpty(areas_arr[j])){
                                area_list.add(areas_arr[j]);
                            }
                        }

                        String districts = city.getString("districts");
                        // Districts are colon-separated name,area pairs, and pieces without
                        // exactly one comma are skipped, so X,1:Y keeps only X with area 1.
                        String[] districts_arr = districts.split(":");
                        List<String> district_names = new ArrayList<String>();
                        List<String> district_areas = new ArrayList<String>();
                        for (int j = 0; j < districts_arr.length; ++j) {
                            if(!TextUtils.isEmpty(districts_arr[j])) {
                                String[] kv_arr = districts_arr[j].split(",");
                                if (kv_arr.length == 2) {
                                    district_names.add(kv_arr[0]);
                                    district_areas.add(kv_arr[1]);
                                }
                            }
                        }

                        City city_obj = new City(name, pinyin, pinyinshort, hasTuan, hasDiscount, isHot, area_list);
                        // The two lists stay index-aligned, with each name paired with the area at
                        // the same position.
                        city_obj.setDistrictAreas(district_names, district_areas);
                        mCityList.addCity(city_obj);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // 在定位获得城市不在获取列表中
    private void initCityListFromAssets() {
        // Empties the in-memory list before reading, so if the asset cannot be opened or parsed,
        // the method returns with the list empty.
        mCityList = new CityList();

        JSONObject doc;
        try {
            InputStream is = mContext.getAssets().open("city.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);

            is.close();
            String json = new String(buffer, "utf8");
            doc = new JSONObject(json);

        } catch (Exception e) {
            return;
        }

        try {
            if (doc.has("root")) {
                JSONObject root = doc.getJSONObject("root");
                if (root.has("city")) {
                    JSONArray cities = root.getJSONArray("city");

                    for (int i = 0; i < cities.length(); ++i) {
                        JSONObject city = cities.getJSONObject(i);

                        String name = city.getString("name");
                        String pinyin = city.getString("pinyin");
                        // Unlike initCityList, a missing pinyinshort is allowed here and passed to
                        // City as null.
                        String pinyinshort = null;
                        if (city.has("pinyinshort")) {
                            pinyinshort = city.getString("pinyinshort");
                        }

                        boolean isHot = (city.getInt("hot") > 0) ? true : false;
                        boolean hasTuan = (city.getInt("tuan") > 0) ? true : false;
                        boolean hasDiscount = (city.getInt("youhui") > 0) ? true : false;

                        String areas = city.getString("areas");
                        String[] areas_arr = areas.split("[|]");
                        List<String> area_list = new ArrayList<String>();
                        for (int j = 0; j < areas_arr.length; ++j) {
                            if(!TextUtils.isEmpty(areas_arr[j])){
                                area_list.add(areas_arr[j]);
                            }
                        }

                        // Same area and district parsing as initCityList; an exception in any
                        // later city stops the loop and keeps the cities already added.
                        String districts = city.getString("districts");
                        String[] districts_arr = districts.split(":");
                        List<String> district_names = new ArrayList<String>();
                        List<String> district_areas = new ArrayList<String>();
                        for (int j = 0; j < districts_arr.length; ++j) {
                            if(!TextUtils.isEmpty(districts_arr[j])) {
                                String[] kv_arr = districts_arr[j].split(",");
                                if (kv_arr.length == 2) {
                                    district_names.add(kv_arr[0]);
                                    district_areas.add(kv_arr[1]);
                                }
                            }
                        }

                        City city_obj = new City(name, pinyin, pinyinshort, hasTuan, hasDiscount, isHot, area_list);
                        city_obj.setDistrictAreas(district_names, district_areas);
                        mCityList.addCity(city_obj);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
