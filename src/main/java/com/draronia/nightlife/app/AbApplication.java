/*
 * Creates the process-wide helpers once, in onCreate, and hands them out through getters, with a
 * static INSTANCE for code that has no Context. The HTTP and logger helpers read their settings
 * from the http.properties and logger.properties assets. The providers, base-station cache,
 * channel, crash handler, HTTP API and location client are each initialized during startup. Every
 * getter returns null until onCreate has run.
 */
package com.draronia.nightlife.app;

import android.app.Application;

import com.draronia.android.apps.aiguang.http.HttpApi;
import com.draronia.android.apps.aiguang.persistant.ConfigProvider;
import com.draronia.android.apps.aiguang.persistant.DataProvider;
import com.draronia.android.apps.aiguang.service.AbLocationClient;
import com.draronia.android.apps.aiguang.service.BaseStationCache;
import com.draronia.android.apps.aiguang.stat.CatchCrash;
import com.draronia.android.common.bean.Device;
import com.draronia.android.common.bean.HttpManager;
import com.draronia.android.common.bean.Logger;
import com.draronia.android.common.bean.UiToolkit;
import com.draronia.common.utils.Config;
import com.draronia.nightlife.data.DataProviderBasic;
import com.draronia.utils.ChannelUtils;
import com.baidu.mapapi.BMapManager;

public class AbApplication extends Application {

    private Device mDevice;
    private HttpManager mHttpManager;
    private UiToolkit mUiToolkit;
    private Logger mLogger;
    private com.draronia.android.common.bean.Package mPackage;
    private DataProvider mDataProvider;
    private DataProviderBasic mDataProviderBasic;

    private BMapManager mBMapManager;

    private ConfigProvider mConfigProvider;
    /**
     * Null until onCreate assigns it; it is public and non-final, so any code can read or
     * overwrite it directly.
     */
    public static AbApplication INSTANCE;

    @Override
    public void onCreate() {
        // Assigned before anything else so that getInstance already returns this object to any
        // code reached from the initializations that follow in this method.
        INSTANCE = this;
        mDevice = new Device(this);
        mHttpManager = new HttpManager(Config.createFromAsset(this,
                "http.properties"));
        mUiToolkit = new UiToolkit(this);
        mLogger = new Logger(Config.createFromAsset(this, "logger.properties"));
        mPackage = new com.draronia.android.common.bean.Package(this);

        mConfigProvider = new ConfigProvider(this);
        mDataProviderBasic = new DataProviderBasic(this);
        mDataProvider = new DataProvider(this);

        // The cache is initialized with this context before its stored addresses are reloaded on
        // the following call.
        BaseStationCache.getInstance().init(this);

        // 初始化基站
        BaseStationCache.getInstance().reloadAddressFromCache(false);

        // Reads the source from Preference while the channel is set up, so Preference must be
        // usable at this point in startup.
        ChannelUtils.get().init(this, Preference.getInstance().getSource());

        // Uses the application context, while the other initializers here receive this Application
        // directly.
        CatchCrash.getInstance().init(getApplicationContext());
        HttpApi.init(this);

        AbLocationClient.init(this);
    }

    public DataProvider getDataProvider() {
        return mDataProvider;
    }

    public ConfigProvider getConfigProvider() {
        return mConfigProvider;
    }

    public DataProviderBasic getDataProviderBasic() {
        return mDataProviderBasic;
    }

    public static AbApplication getInstance() {
        return INSTANCE;
    }

    public Device getDevice() {
        return mDevice;
    }

    public UiToolkit getUiToolkit() {
        return mUiToolkit;
    }

    public HttpManager getHttpManager() {
        return mHttpManager;
    }

    public Logger getLogger() {
        return mLogger;
    }

    public com.draronia.android.common.bean.Package getPackage() {
        return mPackage;
    }

    public BMapManager getMapManager() {
        return mBMapManager;
    }

    @Override
    public void onTerminate() {
        if (mBMapManager != null) {
            mBMapManager.destroy();
            mBMapManager = null;
        }
        super.onTerminate();
    }
}
