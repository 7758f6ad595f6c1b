/*
 * Holds compile-time constants for usage statistics: three upload-timing values and the string
 * tags recorded for user actions and filter choices. UPLOAD_DELAY evaluates to 15000,
 * UPLOAD_INTERVAL to 30 × 60 × 1000 = 1800000, and MAX_UPLOAD_RECORD_COUNT caps a batch at 50
 * records. Every member is a static final primitive or String set from a constant, so javac
 * inlines the values into callers, and changing one means rebuilding the classes that use it. The
 * tags are compared by value. BTN_SHARE_TUAN and BTN_SHARE_DISCOUNT both hold "share", so a
 * recorded share event does not tell the two apart.
 */
package com.draronia.android.apps.aiguang.stat;

/**
 * 统计打点描述。
 */
public class Stat {

    /** 批量上传的间隔 */
    public static final int    UPLOAD_DELAY                 = 15 * 1000;

    /** 两次相邻上传记录的最低时间间隔。 */
    public static final int    UPLOAD_INTERVAL              = 30 * 60 * 1000;

    /** 最大同一个批次上传的数量。 */
    public static final int    MAX_UPLOAD_RECORD_COUNT      = 50;

    /** 查看商家 */
    public final static String BTN_VIEW_BIZ                 = "biz";

    /** 查看商家地址 */
    public final static String BTN_VIEW_BIZ_ADDRESS         = "address";

    /** 查看商家地址 */
    public final static String BTN_VIEW_BIZ_ADDRESS_TEXT    = "address_text";

    /** 查看商家图片 */
    public final static String BTN_VIEW_BIZ_IMAGES          = "image_clicked";

    /** 查看商家的详细信息 */
    public final static String BTN_VIEW_BIZ_MORE_INFO       = "more_info";

    /** 查看商家更多的点评 */
    public final static String BTN_VIEW_BIZ_MORE_REVIEWS    = "more_tips";

    /** 查看商家优惠券 */
    public final static String BTN_VIEW_BIZ_DISCOUNT        = "discount";

    /** 查看商家团购 */
    public final static String BTN_VIEW_BIZ_TUAN            = "tuan";

    /** 收藏商家 */
    public final static String BTN_COLLECT_BIZ              = "add_fav";

    /** 给商家添加点评 */
    public final static String BTN_ADD_BIZ_REVIEW           = "review";

    /** 拨打商家电话 */
    public final static String BTN_CALL_BIZ                 = "phone";

    /** 拨打商家电话 */
    public final static String BTN_CALL_BIZ_TEXT            = "phone_text";
    
    /** 拨打商家电话 */
    public final static String BTN_CALL_BIZ_ELONG_TEXT      = "elongtel_text";
    
    /** 拨打商家电话 */
    public final static String BTN_CALL_BIZ_FANTONG_TEXT    = "fantongtel_text";
    
    /** 前往艺龙预定 */
    public final static String BTN_GO_PREBOOK_ELONG         = "go to pre book elong";

    /** 上传商家图片 */
    public final static String BTN_UPLOAD_BIZ_IMAGE         = "upload_image";

    /** 刷新位置 */
    public final static String BTN_REFRESH_LOCATION         = "refresh_location";

    /** 索要列表的商圈分类 */
    public final static String LIST_ZONE_CATEGORIES         = "list_cates";

    /** 查看商圈优惠券 */
    public final static String BTN_ZONE_MORE_DISCOUNTS      = "more_discount";

    /** 查看商圈团购 */
    public final static String BTN_ZONE_MORE_TUANS          = "more_tuan";

    /** 分享团购到第三方平台 */
    public final static String BTN_SHARE_TUAN               = "share";
    
    /** 分享优惠到第三方平台 */
    public final static String BTN_SHARE_DISCOUNT               = "share";

    /** 查看团购页面 */
    public final static String BTN_TUAN_SITE                = "siteurl";

    /** 在商圈列表中添加商圈 */
    public final static String BTN_ADD_ZONE                 = "addzone";

    /** 语音搜索 */
    public final static String BTN_VOICE_SEARCH             = "btn_voice_search";

    /** 首页语音搜索 */
    public final static String BTN_VOICE_MAIN               = "btn_voice_main";

    /** 语音结果列表 */
    public final static String BTN_VOICE_SEARCH_RESULT      = "btn_voice_search_list";

    // -------------------------------------------------------------------
    //
    // 团购相关过滤打点
    //
    // -------------------------------------------------------------------

    public static final String FILTER_TUAN_CATEGORY         = "filter_tc";
    /**
     * Together with FILTER_TUAN_CATEGORY, these tags share the filter_t prefix and differ only in
     * their final letter.
     */
    public static final String FILTER_TUAN_RANGE            = "filter_tr";
    public static final String FILTER_TUAN_SORT             = "filter_ts";

    /**
     * The business-search filter tags use the longer filter_bs_ prefix followed by a readable
     * suffix.
     */
    public static final String FILTER_BIZ_SEARCH_CATEGORY   = "filter_bs_cate";
    public static final String FILTER_BIZ_SEARCH_ADDRESS    = "filter_bs_addr";
    
    /**
     * The discount filter tags follow the same one-letter scheme as the tuan group, under the
     * filter_d prefix.
     */
    public static final String FILTER_DISCOUNT_STATE        = "filter_ds";
    public static final String FILTER_DISCOUNT_CATEGORY     = "filter_dc";
    public static final String FILTER_DISCOUNT_RANGE        = "filter_dr";
    
    /**
     * Tag for the sort choice on bus transfer results.
     */
    public static final String FILTER_BUS_TRANSFER_SORT    = "filter_bt_sort";

    /**
     * Tag for the business-circle filter on the main page.
     */
    public static final String FILTER_MAIN_BIZCIRCLE        = "filter_main_bc";

    /**
     * Tag for filtering the user's own zones; like the other filter tags, it contains no spaces or
     * reserved characters, so it passes through form encoding unchanged.
     */
    public static final String FILTER_MY_ZONES              = "filter_my_zones";
    
    /**
     * Tag for the coupon-state filter, in the same filter_m family as FILTER_MY_ZONES.
     */
    public static final String FILTER_MY_COUPONS_STATE      = "filter_mc_state";
}
