/*
 * Stand-in for the Baidu map SDK's BMapManager (the SDK's engine, not rebuilt): it keeps the key
 * and whether the engine runs.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    private String mKey;
    private boolean mStarted;

    /**
     * Ignores the context here, unlike the SDK, whose engine needs it.
     */
    public BMapManager(Context context) {
    }

    /**
     * The listener would hear of network and key errors, which a stand-in never has.
     */
    public boolean init(String key, Object listener) {
        mKey = key;
        return true;
    }

    public boolean start() {
        mStarted = mKey != null;
        return mStarted;
    }

    public boolean stop() {
        mStarted = false;
        return true;
    }

    public void destroy() {
        stop();
        mKey = null;
    }

    boolean isStarted() {
        return mStarted;
    }
}
