/*
 * Runs doInBackground on a shared thread pool and posts its result to a Handler on the main
 * looper. onPreExecute runs on whichever thread calls execute, before the job is submitted. The
 * volatile mCancelled flag, set by cancel and read on the main thread, decides at delivery time
 * whether onPostExecute runs.
 */
package com.draronia.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A background job: onPreExecute runs on the main thread, doInBackground on a worker thread, then
 * onPostExecute on the main thread unless the task was cancelled.
 */
public abstract class UserTask<Params, Progress, Result> {

    /**
     * A cached pool starts a new thread whenever none is idle, so tasks don't wait behind each
     * other.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because cancel may set it on one thread while the posted runnable reads it on the
     * main thread.
     */
    private volatile boolean mCancelled;
    private Future<?> mFuture;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final UserTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        mFuture = sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the Future keeps the exception, nothing is posted, and
                // onPostExecute never runs.
                final Result result = doInBackground(params);
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the result reaches the main thread, so a cancel made after
                        // the work finished still stops onPostExecute.
                        if (!mCancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        // Before execute there is no Future, so this returns true with only the flag set.
        // Otherwise the worker is interrupted only when mayInterruptIfRunning is true.
        return mFuture == null || mFuture.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return mCancelled;
    }
}
