/*
 * One shared handler that, once init installs it as the default handler for uncaught exceptions,
 * logs the thread name and stack trace through PerfMonitor and then passes the exception to the
 * handler it replaced.
 */
package com.draronia.android.apps.aiguang.stat;

import android.content.Context;
import android.util.Log;

import com.draronia.common.debug.PerfMonitor;

/**
 * Records an uncaught exception in the error log, then lets the handler that was in place before
 * deal with it as usual.
 */
public class CatchCrash implements Thread.UncaughtExceptionHandler {

    private static final CatchCrash sInstance = new CatchCrash();

    private Thread.UncaughtExceptionHandler mPrevious;

    private CatchCrash() {
    }

    public static CatchCrash getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The check stops a second init from storing this object as its own previous handler,
        // which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mPrevious = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        PerfMonitor.logError(thread.getName() + ": " + Log.getStackTraceString(ex));
        // With no earlier handler the exception is only logged here.
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, ex);
        }
    }
}
