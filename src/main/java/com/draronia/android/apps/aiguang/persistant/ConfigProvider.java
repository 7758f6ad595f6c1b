/*
 * Loads one properties asset into a Config when constructed and answers fixed-key lookups from it,
 * so every getter reads the same Config and the constructor must have run first. The debug
 * sub-flags are gated by debug.enable, and the default search range is chosen by the kind of
 * place.
 */
package com.draronia.android.apps.aiguang.persistant;

import android.content.Context;

import com.draronia.common.utils.Config;
import com.draronia.nightlife.types.BizSearchRange;
import com.draronia.nightlife.types.BizSearchSort;
import com.draronia.nightlife.types.Place;

import java.util.List;

public class ConfigProvider {
    
    private static final String CONFIG_FILE_NAME = "ablife.properties";

    /**
     * Built once in the constructor from the asset; no getter reassigns it.
     */
    private Config mConfig;
    private List<BizSearchSort> mBizSearchSortList;
    private BizSearchSort mDefaultBizSearchSort;

    
    public ConfigProvider(Context ctx) {
    	mConfig = Config.createFromAsset(ctx, CONFIG_FILE_NAME);
    }
    
    public String getAppDownloadLink() {
        return mConfig.getString("app.link.download");
    }
    
    public String getAppSmsSuffix() {
        return mConfig.getString("app.sms.suffix");
    }
    
    public String getAppAboutLink() {
        return mConfig.getString("app.link.about");
    }
    
    /**
     * Reads search.pn, the same key as getFavoriteBizNumberOfPage, so changing that value changes
     * both page sizes.
     */
    public int getBizSearchNumberOfPage() {
        return mConfig.getInt("search.pn");
    }
    
    /**
     * Picks the range by the kind of place: a current-position place gets a range built from the
     * search.nearby.default string, a city gets the no-argument range, and any other place gets a
     * radius from search.circle.default_radius. place must be non-null because it is dereferenced
     * first, and a place that is both current and a city takes the current branch.
     */
    public BizSearchRange getDefaultBizSearchRange(Place place) {
        
        return (place.isCurrent()) ? 
                new BizSearchRange(mConfig.getString("search.nearby.default"))
                : (place.isCity()) ? 
                  new BizSearchRange()
                  : new BizSearchRange(mConfig.getInt("search.circle.default_radius"));
    }
    
    public int getFavoriteBizNumberOfPage() {
        return mConfig.getInt("search.pn");
    }
    
    public boolean isDebugEnabled() {
        return mConfig.getBoolean("debug.enable");
    }
    
    public boolean isDebugClearAddressOnExit() {
        // True only when debug.enable is also true; && short-circuits, so the sub-flag key is not
        // read when debugging is off. The next two flags follow the same rule.
        return isDebugEnabled() && mConfig.getBoolean("debug.dev.clear_address_on_exit");
    }
    
    public boolean isDebugForbidCache() {
        return isDebugEnabled() && mConfig.getBoolean("debug.dev.cache.disable");
    }

    public boolean isDebugMenuEnabled() {
        return (isDebugEnabled() && mConfig.getBoolean("debug.dev.menu.enable"));
    }

    public String getAblifeServer() {
        return mConfig.getString("server.ablife.host");
    }
    
    public String getPlatform() {
        return mConfig.getString("server.ablife.header.platform");
    }

    public String getProduct() {
        return mConfig.getString("server.ablife.header.product");
    }
    
    public String getCustom() {
        return mConfig.getString("server.ablife.header.custom");
    }
    
    public String getProductId() {
        return mConfig.getString("server.ablife.header.productid");
    }
    
    public String getVersionId() {
        return mConfig.getString("server.ablife.header.versionid");
    }
    
    public String getImageServer() {
        return mConfig.getString("server.image.host");
    }
    
    public int getHttpConnectionTimeout() {
        return mConfig.getInt("http.connection.timeout");
    }
    
    public String getSydedexMapApiKey() {
        return mConfig.getString("map.sydedex.key");
    }

    public String getBaiduMapApiKey() {
        return mConfig.getString("map.baidu.key");
    }
    
    public String getSinaWeiboAppKey() {
        return mConfig.getString("weibo.sina.app.key");
    }
    
    public String getSinaWeiboAppSecret() {
        return mConfig.getString("weibo.sina.app.secret");
    }
    
    public String getTencentWeiboAppKey() {
        return mConfig.getString("weibo.tencent.app.key");
    }
    
    public String getTencentWeiboAppSecret() {
        return mConfig.getString("weibo.tencent.app.secret");
    }
    
    public String getActivitySwitchEffect() {
        // The only getter that hands Config a fallback value, "none", for its key.
        return mConfig.getString("effect.activity.switch", "none");
    }
}
