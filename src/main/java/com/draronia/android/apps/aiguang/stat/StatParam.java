/*
 * Collects statistics parameters as ordered name/value pairs and renders them as a UTF-8,
 * form-encoded query string, next to string constants for page names, source levels and
 * SharedPreferences keys. Callers add pairs with put, which drops any null or empty value, and
 * then call get. get formats the current list without clearing it, so further puts extend the same
 * string. For example, put("page", "main"), put("kw", "") and put("idx", "3") followed by get()
 * give page=main&idx=3.
 */
package com.draronia.android.apps.aiguang.stat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class StatParam {
    /**
     * Page identifiers passed as parameter values; like every constant here, they are inlined into
     * callers at compile time.
     */
    public static final String PAGE_MAIN                            = "main";
    public static final String PAGE_HISTORY                         = "history";
    public static final String PAGE_SEARCH                          = "search";
    public static final String PAGE_MORE_CATEGORY                   = "more_category";
    public static final String PAGE_MYPLACE                         = "myplace";
    public static final String PAGE_MYPLACE_DISCOUNT_LIST           = "myplace_discount_list";
    public static final String PAGE_MYPLACE_MORE_DISCOUNT           = "myplace_more_discount";
    public static final String PAGE_MYPLACE_MORE_TUAN               = "myplace_more_tuan";
    public static final String PAGE_MYPLACE_TUAN_LIST               = "myplace_tuan_list";
    public static final String PAGE_NEARBY_DISCOUNT_LIST            = "nearby_discount_list";
    public static final String PAGE_NEARBY_TUAN_LIST                = "nearby_tuan_list";
    public static final String PAGE_SEARCH_VOICE                    = "search_voice";
    public static final String PAGE_PUSH_DISCOUNT_LIST              = "push_discount_list";

    // 关键字层级
    // 0-没有，100-输入，200-点击,300-语音。
    public static final String KEYWORD_FROM_NOOP                    = "0";
    /**
     * Keyword source levels are strings, not ints, so they are compared with equals; they step by
     * 100.
     */
    public static final String KEYWORD_FROM_INPUT                   = "100";
    public static final String KEYWORD_FROM_CLICK                   = "200";
    public static final String KEYWORD_FROM_VOICE                   = "300";

    // 地址层级
    // 0-没有，1-输入，2-点击, 3-，用户收藏。
    public static final String ADDR_FROM_NOOP                       = "0";
    /**
     * Address source levels step by 1, a different scale from the keyword levels above.
     */
    public static final String ADDR_FROM_INPUT                      = "1";
    public static final String ADDR_FROM_CLICK                      = "2";
    public static final String ADDR_FROM_USER_FAV                   = "3";

    // SharePreference中索引的key
    public static final String SP_FROM_INDEX                        = "log_from_index";
    /**
     * Preference key names in the same log_from_ family as SP_FROM_INDEX.
     */
    public static final String SP_FROM_PAGE                         = "log_from_page";
    public static final String SP_FROM_KEYWORD                      = "log_from_keyword";
    public static final String SP_FROM_ADDRESS                      = "log_from_address";

    /**
     * -1 lies below every zero-based position.
     */
    public static final int NONE_INDEX                              = -1;

    /**
     * Insertion order is kept, and it becomes the order of the pairs in the output of get().
     */
    private List<NameValuePair> mParams                             = new ArrayList<NameValuePair>();

    /**
     * Further page identifiers for list, detail and input screens.
     */
    public static final String PAGE_FAVORITE_BIZ_LIST               = "favorite_biz_list";
    public static final String PAGE_BIZ_SEARCH_LIST                 = "biz_search_list";
    public static final String PAGE_DISCOUNT_GOODS_LIST             = "discount_goods_list";

    public static final String PAGE_BIZ_DETAIL                      = "biz_detail";
    public static final String PAGE_BIZ_DETAIL_INFO                 = "biz_detail_info";
    public static final String PAGE_BIZ_DETAIL_DISCOUNT             = "biz_detail_discount";

    public static final String PAGE_TUAN_DETAIL                     = "tuan_detail";
    public static final String PAGE_DISCOUNT_DETAIL                 = "discount_detail";
    public static final String PAGE_DISCOUNT_COUPON_DETAIL          = "discount_coupon_detail";

    public static final String PAGE_SEARCH_INPUT                    = "search_input";

    /**
     * Keys are not deduplicated: putting the same key twice yields two pairs in the output.
     */
    public void put(String key, String value) {
        // TextUtils.isEmpty is true for both null and "", so both are skipped; whitespace-only
        // values are kept.
        if (!TextUtils.isEmpty(value)) {
            mParams.add(new BasicNameValuePair(key, value));
        }
    }

    public String get() {
        // Form encoding escapes reserved characters and turns each space into +, so a value such
        // as "go to" becomes go+to; an empty list gives an empty string.
        return URLEncodedUtils.format(mParams, HTTP.UTF_8);
    }
}
