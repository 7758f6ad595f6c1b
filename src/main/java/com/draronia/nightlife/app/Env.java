/*
 * Gives static access to app-wide services. Each getter fetches the config provider, UI toolkit,
 * device and package info, HTTP manager, logger or data provider from the AbApplication singleton
 * at the moment of the call, so none of them may run before that instance exists.
 */
package com.draronia.nightlife.app;

import com.draronia.android.apps.aiguang.persistant.ConfigProvider;
import com.draronia.android.apps.aiguang.persistant.DataProvider;
import com.draronia.android.common.bean.Device;
import com.draronia.android.common.bean.HttpManager;
import com.draronia.android.common.bean.Logger;
import com.draronia.android.common.bean.UiToolkit;

/**
 * 应用全局数据
 */
public final class Env {

    public static ConfigProvider getConfigProvider(){
        // Nothing is cached here; each call asks the application again.
        return AbApplication.getInstance().getConfigProvider();
    }

    public static UiToolkit getUiToolkit() {
        return AbApplication.getInstance().getUiToolkit();
    }

    public static Device getDevice() {
        return AbApplication.getInstance().getDevice();
    }
    public static com.draronia.android.common.bean.Package getPackage() {
        return AbApplication.getInstance().getPackage();
    }

    public static HttpManager getHttpManager() {
        return AbApplication.getInstance().getHttpManager();
    }

    public static Logger getLogger(){
        return AbApplication.getInstance().getLogger();
    }

    public static DataProvider getDataProvider() {
        return AbApplication.getInstance().getDataProvider();
    }
}
