/*
 * Gathers intent action names, extra keys and integer request codes as shared constants, so
 * senders and receivers refer to one name instead of repeating literals. Most string values begin
 * with com.draronia.android, and the integer codes fall into blocks: 100 to 103, 200 to 202, then
 * 300, 400 and 501, with 3021 and 3023 set apart. Intent actions and extra keys are compared as
 * exact strings, so changing a value here changes what every user of that constant sends and
 * expects.
 */
package com.draronia.nightlife.app;

public class AblifeIntent {

    /**
     * Most ACTION_ values follow the pattern com.draronia.android.intent.action. plus a name;
     * because actions are compared as whole strings, two constants collide only if their full
     * values match, whatever their names.
     */
    public static final String ACTION_SEARCH = "com.draronia.android.intent.action.search";
    
    public static final String ACTION_NEARBY = "com.draronia.android.intent.action.nearby";

    public static final String ACTION_FAVORITE = "com.draronia.android.intent.action.favorite";

    public static final String ACTION_HISTORY = "com.draronia.android.intent.action.history";

    /**
     * The value carries new.discount although the constant name has no new, so code matching on
     * the raw string must use the full value shown.
     */
    public static final String ACTION_DISCOUNT = "com.draronia.android.intent.action.new.discount";

    public static final String ACTION_NEARBY_DISCOUNT = "com.draronia.android.intent.action.nearby_discount";

    public static final String ACTION_MY_ZONES_DISCOUNT = "com.draronia.android.intent.action.my_zones_discount";

    /**
     * The value ends in action.account rather than a place name; anything matching this action by
     * literal string needs account, not place.
     */
    public static final String ACTION_PLACE = "com.draronia.android.intent.action.account";

    public static final String ACTION_SETTINGS = "com.draronia.android.intent.action.settings";

    public static final String ACTION_VIEW_WEB = "com.draronia.android.intent.action.view_web";

    public static final String ACTION_SWITCH_CITY = "com.draronia.android.intent.action.switch_city";

    public static final String ACTION_LOGIN = "com.draronia.android.intent.action.login";

    public static final String ACTION_BIZ_INFO = "com.draronia.android.intent.action.biz_info";

    /**
     * Constants named ACTION_BC_ carry a .bc. segment in their values, with the single exception
     * of ACTION_BC_SEARCH_FAIL_FOR_INVALID_NET below.
     */
    public static final String ACTION_BC_REFRESH_REVIEW_LIST = "com.draronia.android.intent.action.bc.review.list";

    public static final String ACTION_BC_NEW_LOCATION = "com.draronia.android.intent.action.bc.new_location";

    public static final String ACTION_BC_SWITCH_CITY = "com.draronia.android.intent.action.bc.switch_city";

    /**
     * This value has neither the intent.action nor the bc segment, so it stands outside both
     * patterns, and a prefix match on either would miss it.
     */
    public static final String ACTION_BC_SEARCH_FAIL_FOR_INVALID_NET = "com.draronia.android.intent.bizsearchlist.invalid.net";

    public static final String ACTION_BIZ_PICTURE_LIST = "com.draronia.android.intent.action.biz_picture_list";

    public static final String ACTION_BIZ_PICTURE_GALLERY = "com.draronia.android.intent.action.biz_picture_gallery";

    public static final String ACTION_BIZ_PICTURE_USER_GALLERY = "com.draronia.android.intent.action.biz_picture_user_gallery";

    public static final String ACTION_BIZ_CHECKIN = "com.draronia.android.intent.action.biz_checkin";

    /**
     * The value ends in bc.add_place while the constant says UPDATE; ACTION_BC_REMOVE_PLACE on the
     * next constant pairs with it as bc.remove_place.
     */
    public static final String ACTION_BC_UPDATE_PLACE = "com.draronia.android.intent.action.bc.add_place";

    public static final String ACTION_BC_REMOVE_PLACE = "com.draronia.android.intent.action.bc.remove_place";

    public static final String ACTION_BC_ADD_REVIEW = "com.draronia.android.intent.action.bc.add_review";

    public static final String ACTION_BC_LOGIN = "com.draronia.android.intent.action.bc.login";

    public static final String ACTION_BC_LOGOUT = "com.draronia.android.intent.action.bc.logout";

    public static final String ACTION_BC_HIDE_PIC = "com.draronia.android.intent.action.bc.hide_pic";

    public static final String ACTION_BC_SHOW_PIC = "com.draronia.android.intent.action.bc.show_pic";

    public static final String ACTION_BC_TAB_OPEN = "com.draronia.android.intent.action.bc.open_tab";

    public static final String ACTION_BC_TAB_FAV_TO_EDITING = "com.draronia.android.intent.action.bc.fav.edit";

    public static final String ACTION_BUS_DRIVE_LIST = "com.draronia.android.intent.action.bus_drive_list";

    public static final String ACTION_BUS_TRANSFER_LIST = "com.draronia.android.intent.action.bus_transfer_list";

    public static final String ACTION_BUS_TRANSFER_DETAIL = "com.draronia.android.intent.action.bus_transfer_detail";

    /**
     * Follow and unfollow actions come in three matching pairs, for biz, youhui and tuan, with
     * each pair differing only in the follow or unfollow word.
     */
    public static final String ACTION_BC_FOLLOW_BIZ = "com.draronia.android.intent.action.bc.follow_biz";

    public static final String ACTION_BC_FOLLOW_YOUHUI = "com.draronia.android.intent.action.bc.follow_youhui";

    public static final String ACTION_BC_FOLLOW_TUAN = "com.draronia.android.intent.action.bc.follow_tuan";

    public static final String ACTION_BC_UNFOLLOW_BIZ = "com.draronia.android.intent.action.bc.unfollow_biz";

    public static final String ACTION_BC_UNFOLLOW_YOUHUI = "com.draronia.android.intent.action.bc.unfollow_youhui";

    public static final String ACTION_BC_UNFOLLOW_TUAN = "com.draronia.android.intent.action.bc.unfollow_tuan";

    public static final String ACTION_BC_SHOW_BIZ_TUANS = "com.draronia.android.intent.action.bc.show_biz_tuans";

    public static final String ACTION_BC_SHOW_BIZ_DISCOUNTS = "com.draronia.android.intent.action.bc.show_biz_discounts";

    public static final String ACTION_BIZ_REVIEW = "com.draronia.android.intent.action.biz_review";

    public static final String ACTION_ZONE_LIST = "com.draronia.android.intent.action.my_zone_list";

    public static final String ACTION_DISCOUNT_DETAIL = "com.draronia.android.intent.action.discount_detail";

    public static final String ACTION_BIZ_MORE_INFO = "com.draronia.android.intent.action.biz_more_info";

    public static final String ACTION_BC_LASTEST_SEARCH_KW_CATE = "com.draronia.android.intent.action.bc.key.or.category";

    public static final String ACTION_BIZ_UPLOAD_IMG = "com.draronia.android.intent.action.biz_upload_img";

    public static final String ACTION_APPLICATION_RECOMMENDED = "com.draronia.android.intent.action.application_recommeded";
	
	public static final String ACTION_DISCOUNT_DOWNLOAD_COUPONS = "com.draronia.android.intent.action.discount.download_coupons";
	
	public static final String ACTION_MY_DISCOUNT_COUPONS = "com.draronia.android.intent.action.my_discount_coupons";
	
	public static final String ACTION_TUAN_AGGREGATION = "com.draronia.android.intent.action.tuan_aggregation";

    /**
     * EXTRA_ keys mostly use com.draronia.android.intent.extra.; this one drops the extra segment,
     * and a few further down use other forms.
     */
    public static final String EXTRA_WEB_OPEN_LINKS_IN_NEW_ACTIVITY = "com.draronia.android.intent.open_links_in_new_activity";

    public static final String EXTRA_WEB_TITLE = "com.draronia.android.intent.extra.web_title";

    public static final String EXTRA_WEB_URL = "com.draronia.android.intent.extra.web_url";

    public static final String EXTRA_WEB_CONTENT = "com.draronia.android.intent.extra.web_content";

    public static final String EXTRA_CITY_NAME = "com.draronia.android.intent.extra.city_name";

    public static final String EXTRA_DISTRICT_NAME = "com.draronia.android.intent.extra.district_name";

    public static final String EXTRA_IS_BIZ_COMPLETE = "com.draronia.android.intent.extra.is_biz_complete";

    public static final String EXTRA_BIZ_NAME = "com.draronia.android.intent.extra.biz_name";

    public static final String EXTRA_BIZ_ID = "com.draronia.android.intent.extra.biz_id";

    public static final String EXTRA_TUAN_ID = "com.draronia.android.intent.extra.tuan_id";

    public static final String EXTRA_DISCOUNT_ID = "com.draronia.android.intent.extra.discount_id";

    public static final String EXTRA_DISCOUNT = "com.draronia.android.intent.extra.discount";

    /**
     * The key's value is biz__china_num with two underscores; senders and readers stay in step
     * only by using this constant.
     */
    public static final String EXTRA_BIZ_CHAIN_NUM = "com.draronia.android.intent.extra.biz__china_num";

    /**
     * The value ends in zone_id, which still differs from EXTRA_ZONE's extra.zone, so a bundle can
     * hold both without one overwriting the other.
     */
    public static final String EXTRA_PLACE_ID = "com.draronia.android.intent.extra.zone_id";

    public static final String EXTRA_BIZ_PICTURE_LIST = "com.draronia.android.intent.extra.biz_picture_list";

    /**
     * Although named EXTRA_, this value sits under intent.action. rather than intent.extra.; it is
     * still only a key string.
     */
    public static final String EXTRA_BIZ_PICTURE_USER_LIST = "com.draronia.android.intent.action.biz_picture_user_list";

    public static final String EXTRA_BIZ_PICTURE_INDEX = "com.draronia.android.intent.extra.biz_picture_index";

    public static final String EXTRA_SHARE_CONTENT = "com.draronia.android.intent.extra.share_content";

    public static final String EXTRA_BIZ = "com.draronia.android.intent.extra.biz";

    public static final String EXTRA_BIZ_RANK_TAG_TREE = "com.draronia.android.intent.extra.biz_rank_tag_tree";

    /**
     * Unlike the rest, the two VARIABLE_ keys carry no package prefix, so they stay distinct only
     * while no other key in the same store uses the same bare name.
     */
    public static final String VARIABLE_IS_BACK_PRESSED_ONCE = "is_back_pressed_once";

    public static final String VARIABLE_AUTO_OPEN_GPS = "auto_open_gps";

    /**
     * Request codes 100 to 103 cover login, register and the two weibo requests; every integer
     * code in this class is distinct, so a result handler can tell them apart by value alone.
     */
    public static final int REQUEST_LOGIN = 100;

    public static final int REQUEST_REGISTER = 101;

    public static final int REQUEST_WEIBO = 102;

    public static final int REQUEST_WEIBO_OAUTH_VERIFIER = 103;

    public static final String ACTION_CHECKIN = "com.draronia.android.intent.action.checkin";

    public static final String ACTION_CLEAR_NOTIFICATION = "com.draronia.android.intent.action.clear_notification";

    public static final String ACTION_ADD_NOTIFICATION = "com.draronia.android.intent.action.add_notification";

    public static final String ACTION_BIZ_DISCOUNT = "com.draronia.android.intent.action.biz_discount";

    public static final String EXTRA_BIZ_SEARCH_PARAMS = "com.draronia.android.intent.extra.biz_search_params";

    public static final String EXTRA_BIZ_SEARCH_CATEGORY = "com.draronia.android.intent.extra.biz_search_category";

    /**
     * The value ends in biz_search_query, not keyword, and it differs from EXTRA_SEARCH_QUERY at
     * the end of the class, which uses the nightlife prefix.
     */
    public static final String EXTRA_BIZ_SEARCH_KEYWORD = "com.draronia.android.intent.extra.biz_search_query";

    /**
     * Sort, place, range and atmosphere keys use one-word suffixes after intent.extra., leaving
     * them distinct from the longer biz_search_ keys above.
     */
    public static final String EXTRA_BIZ_SEARCH_SORT = "com.draronia.android.intent.extra.sort";

    public static final String EXTRA_BIZ_SEARCH_PLACE = "com.draronia.android.intent.extra.place";

    public static final String EXTRA_BIZ_SEARCH_RANGE = "com.draronia.android.intent.extra.range";

    public static final String EXTRA_BIZ_SEARCH_ATMOSPHERE = "com.draronia.android.intent.extra.atmosphere";

    public static final String EXTRA_BIZ_SEARCH_LIST_TITLE = "com.draronia.android.intent.extra.search_list_title";

    public static final String EXTRA_TUAN = "com.draronia.android.intent.extra.tuan";

    public static final String EXTRA_COORD = "com.draronia.android.intent.extra.coord";

    public static final String EXTRA_ZONE = "com.draronia.android.intent.extra.zone";

    public static final String EXTRA_BIZ_CIRCLE = "com.draronia.android.intent.extra.biz_circle";

    public static final String EXTRA_ROUTE_SEARCH_PARAMS = "com.draronia.android.intent.extra.route_search_params";

    public static final String EXTRA_ROUTE_FROM = "com.draronia.android.intent.extra.route_from";

    public static final String EXTRA_COUPON = "com.draronia.android.intent.extra.coupon";

    /**
     * Codes 200 to 202 serve the biz, tuan and discount search filter requests, one hundred away
     * from the login group.
     */
    public static final int REQUEST_BIZ_SEARCH_FILTER = 200;

    public static final int REQUEST_TUAN_SEARCH_FILTER = 201;

    public static final int REQUEST_DISCOUNT_SEARCH_FILTER = 202;

    /**
     * Voice at 300, REQUEST_SIT_CHOOSE at 400 and search input at 501 each sit in their own
     * hundred block, so none overlaps the groups above.
     */
    public static final int REQUEST_VOICE_CODE = 300;

    public static final int REQUEST_SIT_CHOOSE = 400;

    public static final int REQUEST_SEARCH_INPUT = 501;

    public static final String EXTRA_TAB = "com.draronia.android.intent.extra.tab";

    public static final String EXTRA_MAIN_TAB_CHECK_ID = "com.draronia.android.intent.extra.check.id";

    public static final String EXTRA_COUPON_STATE = "com.draronia.android.intent.extra.coupon_state";

    /**
     * This key drops the intent segment and uses com.draronia.android.extra., as the billboard
     * keys below also do.
     */
    public static final String EXTRA_ACTIVITY_FROM = "com.draronia.android.extra.activity_from";

    public static final String EXTRA_BUS_ROUTE = "com.draronia.android.intent.extra.bus_route";

    public static final String EXTRA_Fav_TAB_IS_EDITING = "com.draronia.android.intent.extra.is.edting";
    
    //点金滚动标签
    public static final String EXTRA_BILLBOARD_ITEM_INDEX = "com.draronia.android.extra.item_index.activity.from_billboard";
    
    /**
     * Both billboard index keys share the com.draronia.android.extra. prefix with
     * EXTRA_ACTIVITY_FROM; the index key and the item index key differ only in their item_ part.
     */
    public static final String EXTRA_BILLBOARD_INDEX = "com.draronia.android.extra.index.activity.from_billboard";
    
    public static final String EXTRA_IS_FROM_BILL_ACTIVITY = "com.draronia.android.extra.is.from.billactivity";
    
    /**
     * 相机的RequestCode
     */
    public static final int CAMERA_WITH_DATA = 3023;

	/**
	 * 图库的RequestCode
	 */
	public static final int PHOTO_PICKED_WITH_DATA = 3021;

    /**
     * This field is not final, so its value can be reassigned at runtime and is read fresh each
     * time. It is the only key with the com.draronia.nightlife prefix.
     */
    public static String EXTRA_SEARCH_QUERY = "com.draronia.nightlife.extra.search_keyword";

}
