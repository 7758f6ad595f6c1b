/*
 * Stand-in for droid-fu's WebImageView: an ImageView that fetches its picture over HTTP off the
 * main thread and shows it, and shows its no-image drawable until then or when none can be had.
 */
package com.github.droidfu.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each load starts a new thread with no caching, and a result is dropped if the view's URL has
 * changed before it arrives.
 */
public class WebImageView extends ImageView {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private String mImageUrl;
    private int mNoImageResource;

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebImageView(Context context, String imageUrl, boolean autoLoad) {
        super(context);
        mImageUrl = imageUrl;
        if (autoLoad && imageUrl != null) {
            loadImage();
        }
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setNoImageDrawable(int resId) {
        mNoImageResource = resId;
        setImageResource(resId);
    }

    /**
     * Forgets the URL and the picture shown, so that a reused view shows nothing of its last use.
     */
    public void reset() {
        mImageUrl = null;
        setImageDrawable(null);
    }

    public void loadImage() {
        final String url = mImageUrl;
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                final Bitmap bitmap = fetch(url);
                sHandler.post(new Runnable() {
                    public void run() {
                        if (!url.equals(mImageUrl)) {
                            return;
                        }
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        } else if (mNoImageResource != 0) {
                            setImageResource(mNoImageResource);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap fetch(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any failure, whether a non-200 reply, a ten-second timeout or a decode error, gives
            // null, so the no-image drawable shows if one was set.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
