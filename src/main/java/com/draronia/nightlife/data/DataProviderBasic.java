/*
 * Holds fixed category data: a list of root categories, each mapped to its sub-categories, and a
 * table mapping category names to watermark drawables. getChildCaegory finds a name in keys and
 * splits the string at the same index of keyvalues on colons. getResDrawableId scans the watermark
 * list, which the constructor fills once, and returns the first match. Unknown names give null or
 * 0.
 */
package com.draronia.nightlife.data;

import android.content.Context;

import com.draronia.common.utils.ArrayUtils;
import com.draronia.nightlife.activity.R;

import java.util.ArrayList;
import java.util.List;

public class DataProviderBasic {
    
    /**
     * Its order differs from keys, so the same index does not pick the same category in both
     * arrays.
     */
    public static String[] mRootCategoryNames = {"休闲娱乐", "宵夜", "酒店", "养生保健",
                "KTV", "咖啡&茶", "商务会所", "酒吧", "24HR"};
    
    /**
     * Parallel to keyvalues: entry i names the group whose sub-categories are in keyvalues[i]; the
     * first group lists the other nine keys.
     */
    final String keys[] = {"夜生活", "酒店", "酒吧", "KTV", "咖啡&茶", "24HR", "商务会所", "宵夜",
            "养生保健", "休闲娱乐"};

    final String nightlife = "酒店:酒吧:KTV:咖啡&茶:24HR:商务会所:宵夜:养生保健:休闲娱乐";

    final String hotel = "五星:四星:三星:快捷:青年旅舍:招待所:其他";

    final String bar = "夜店:PUB:餐吧";

    final String ktv = "量贩式:非量贩式:KTV夜总会";

    final String coffe_tea = "咖啡厅:茶馆:水吧";

    final String hour24 = "药店:加油站:ATM:便利店";

    final String business_hour = "夜总会:会所:桑拿洗浴:歌舞厅";

    final String late_eat = "餐厅:粥:烧烤:快餐";

    final String spa = "按摩:盲人按摩:足疗";

    final String leisure = "电影院:电玩:棋牌室:网吧";

    /**
     * Order must match keys exactly, since moving one entry shifts every later mapping. For
     * example, "酒吧" is keys[2], and keyvalues[2] is bar, which splits into three names.
     */
    final String keyvalues[] = {
            nightlife, hotel, bar, ktv, coffe_tea, hour24, business_hour,
            late_eat, spa, leisure,};

   
    /**
     * Filled once by initWaterMark; lookups are linear and stop at the first name that matches.
     */
    private List<WaterMark> mWaterMakrList;
    
    public DataProviderBasic(Context context){
        mWaterMakrList = new ArrayList<DataProviderBasic.WaterMark>();
        // Must run in the constructor, because on an empty list getResDrawableId returns 0 for
        // every name.
        initWaterMark();
    }
    
    
    /**
     * A null or unknown name falls through to 0; matching is exact and case-sensitive, so "pub"
     * does not find "PUB".
     */
    public int  getResDrawableId(String name){
        for(int i = 0; i < mWaterMakrList.size(); i++){
            WaterMark wm = mWaterMakrList.get(i);
            if(wm.mCategory.equals(name)){
                return wm.mResDrableId;
            }
        }
        
        return 0;
    }
    
    /**
     * The water mark category
     */
    private class WaterMark{
        /**
         * Pairs a category name with its drawable resource id; as an inner class, each instance
         * holds a reference to its provider.
         */
        public WaterMark(String category,int  drable){
            mCategory = category;
            mResDrableId = drable;
        }
        public String mCategory;
        public int  mResDrableId;
    }
    
    /*
     * Init the water mark
     */
    private void initWaterMark(){
        // Order decides which entry wins when a name repeats. "酒店" is added here and again in the
        // 24-hour group, with the same drawable, and the first one is returned.
        mWaterMakrList.add(new WaterMark("酒店", R.drawable.ic_wm_jiudian)) ;
        mWaterMakrList.add(new WaterMark("酒吧", R.drawable.ic_wm_jiuba));
        mWaterMakrList.add(new WaterMark("KTV", R.drawable.ic_wm_ktv));
        mWaterMakrList.add(new WaterMark("咖啡&茶", R.drawable.ic_wm_cafeichaguan));
        mWaterMakrList.add(new WaterMark("24HR", R.drawable.ic_wm_24xiaoshi));
        mWaterMakrList.add(new WaterMark("商务会所", R.drawable.ic_wm_shangwuhuisuo));
        
        mWaterMakrList.add(new WaterMark("宵夜", R.drawable.ic_wm_xiaoye));
        mWaterMakrList.add(new WaterMark("养生保健", R.drawable.ic_wm_yangshenguan));
        mWaterMakrList.add(new WaterMark("休闲娱乐", R.drawable.ic_wm_xiuxian));
        
        //hotel
        mWaterMakrList.add(new WaterMark("五星", R.drawable.ic_wm_five_star));
        mWaterMakrList.add(new WaterMark("四星", R.drawable.ic_wm_four_star));
        mWaterMakrList.add(new WaterMark("三星", R.drawable.ic_wm_three_star));
        mWaterMakrList.add(new WaterMark("快捷", R.drawable.ic_wm_kuaijie_hotel));
        mWaterMakrList.add(new WaterMark("青年旅舍", R.drawable.ic_wm_yong_hotel));
        mWaterMakrList.add(new WaterMark("招待所", R.drawable.ic_wm_zhaodaisuo));
        mWaterMakrList.add(new WaterMark("其他", R.drawable.ic_wm_qita));
        
        //bar
        mWaterMakrList.add(new WaterMark("夜店", R.drawable.ic_wm_yedian));
        mWaterMakrList.add(new WaterMark("餐吧", R.drawable.ic_wm_canba));
        mWaterMakrList.add(new WaterMark("PUB", R.drawable.ic_wm_pub));
        
        //KTV
        mWaterMakrList.add(new WaterMark("量贩式", R.drawable.ic_wm_liangfanshi));
        mWaterMakrList.add(new WaterMark("非量贩式", R.drawable.ic_wm_feiliangfanshi));
        //nightlife
        mWaterMakrList.add(new WaterMark("俱乐部", R.drawable.ic_wm_julebu));
        mWaterMakrList.add(new WaterMark("KTV夜总会", R.drawable.ic_wm_ktvyezonghui));
       
        
        
        //coffe_tea
        mWaterMakrList.add(new WaterMark("咖啡", R.drawable.ic_wm_coffe));
        mWaterMakrList.add(new WaterMark("咖啡厅", R.drawable.ic_wm_coffe));
        mWaterMakrList.add(new WaterMark("茶馆", R.drawable.ic_wm_chaguan));
        mWaterMakrList.add(new WaterMark("水吧", R.drawable.ic_wm_shuiba));
        
        
        //24 hour
        mWaterMakrList.add(new WaterMark("药店", R.drawable.ic_wm_yaodian));
        mWaterMakrList.add(new WaterMark("酒店", R.drawable.ic_wm_jiudian));
        mWaterMakrList.add(new WaterMark("ATM", R.drawable.ic_wm_atm));
        mWaterMakrList.add(new WaterMark("加油站", R.drawable.ic_wm_jiayouzhan));
        mWaterMakrList.add(new WaterMark("便利店", R.drawable.ic_wm_bianlidian));
        
        
        
        //business_hour
        mWaterMakrList.add(new WaterMark("夜总会", R.drawable.ic_wm_yezonghui));
        mWaterMakrList.add(new WaterMark("桑拿洗浴", R.drawable.ic_wm_xiyuzhongxin));
        
        mWaterMakrList.add(new WaterMark("歌舞厅", R.drawable.ic_wm_gewuting));
        mWaterMakrList.add(new WaterMark("会所", R.drawable.ic_wm_huisuo));

        
        //late night
        mWaterMakrList.add(new WaterMark("小吃", R.drawable.ic_wm_xiaochi)) ;
        mWaterMakrList.add(new WaterMark("粥", R.drawable.ic_wm_zhou));
        mWaterMakrList.add(new WaterMark("快餐", R.drawable.ic_wm_kuancan));
        mWaterMakrList.add(new WaterMark("茶餐厅", R.drawable.ic_wm_chacanting));
        mWaterMakrList.add(new WaterMark("烧烤", R.drawable.ic_wm_shaokao));
        mWaterMakrList.add(new WaterMark("餐厅", R.drawable.ic_wm_canting));
        
        //spa
        mWaterMakrList.add(new WaterMark("按摩", R.drawable.ic_wm_anmo));
        mWaterMakrList.add(new WaterMark("盲人按摩", R.drawable.ic_wm_mangren_anmo));
        mWaterMakrList.add(new WaterMark("洗浴", R.drawable.ic_wm_xiyu));
        mWaterMakrList.add(new WaterMark("足疗", R.drawable.ic_wm_zuliao));
        // Uses the same drawable as "足疗", so both names give the same icon.
        mWaterMakrList.add(new WaterMark("健身", R.drawable.ic_wm_zuliao));
        mWaterMakrList.add(new WaterMark("养生会所", R.drawable.ic_wm_yangshenghuosuo));
        
        //leisure
        mWaterMakrList.add(new WaterMark("电影院", R.drawable.ic_wm_dianyingyuan));
        mWaterMakrList.add(new WaterMark("电玩", R.drawable.ic_wm_dianwan));
        mWaterMakrList.add(new WaterMark("棋牌室", R.drawable.ic_wm_qipaishi));
        mWaterMakrList.add(new WaterMark("网吧", R.drawable.ic_wm_wangba));
        mWaterMakrList.add(new WaterMark("全部", R.drawable.ic_wm_all));
    }
    
    public String[] getChildCaegory(String categoryName){
        // The result of ArrayUtils.find is used as an index into keys; a negative value gives
        // null.
        int i = ArrayUtils.find(keys, categoryName);
        if (i >= 0) {
            // split builds a new array on each call. Example: "KTV" is keys[3], which gives three
            // names from ktv.
            return keyvalues[i].split(":");
        }
        return null;
    }
    
    public String[] getRootCategory(){
        // Returns the keys array itself, not a copy, so a caller writing into it changes later
        // getChildCaegory lookups.
        return keys;
    }
    
    
   

}
