/*
 * Holds per-channel settings in a lazily created singleton: init fills the fields from a JSON
 * asset, and getters called before init return the field defaults. init starts the source from the
 * caller's default and lets each key present in the "channel" object override one field. It then
 * loads a splash bitmap from a second asset, but only when customize ended up true. Any failure,
 * such as a missing asset or a key of the wrong type, is printed and ends parsing, so fields set
 * before it keep their new values and the rest keep their defaults.
 */
package com.draronia.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.draronia.nightlife.app.Preference;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 该类主要是用于解析assets中的channel文件信息
 */
public final class ChannelUtils {

    private boolean mUseSpecialPlatform;

    private static final String CHANNEL_FILE_NAME = "channel";

    private static final String CHANNEL_SPLASH_NAME = "splash";

    private static ChannelUtils sInstance;

    private int mSource;

    private boolean mCustomize;

    private int mSplashScreenDuration = 2000;

    private String mAboutName = "";

    private String mAboutLink = "http://app.qq.com/g/s?aid=index&g_f=990220";

    private String mSpecialPlatform = "3";

    private Bitmap mSplashScreen;

    private boolean mNeedUpgrade = true;

    private boolean mCanTuanGoOut = true;

    private boolean mHaveRecommendedApp = true;

    private boolean mIsOnePeopleOnePad;

    private String mYingyongbaoLink = "";

    private ChannelUtils() {

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; init must still
     * be called for the asset values to apply.
     */
    public static ChannelUtils get() {
        if (sInstance == null) {
            sInstance = new ChannelUtils();
        }
        return sInstance;
    }

    public void init(Context c, int defaultValue) {
        // Set before reading, so defaultValue remains the source when the asset is missing or
        // unparsable or has no "source" key; Preference is updated only when that key is present.
        mSource = defaultValue;
        AssetManager am = c.getAssets();
        try {
            InputStream is = am.open(CHANNEL_FILE_NAME);
            // The buffer is sized by available() and filled by one read, then decoded as UTF-8 for
            // the JSON parser.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String text = new String(buffer, "utf8");

            JSONObject root = new JSONObject(text);

            // Without a "channel" object every field except the source keeps its default, and
            // since customize stays false no splash is loaded.
            if (root.has("channel")) {
                JSONObject channel = root.getJSONObject("channel");

                if (channel == null) {
                    return;
                }
                // 渠道名
                if (channel.has("name")) {

                }
                // 渠道号
                if (channel.has("source")) {
                    mSource = channel.getInt("source");
                    Preference.getInstance().setSource(mSource);
                }
                // 是否定制，决定是否加载splash图片
                if (channel.has("customize")) {
                    mCustomize = channel.getBoolean("customize");
                }
                // splash screen显示时间
                if (channel.has("splash_duration")) {
                    mSplashScreenDuration = channel.getInt("splash_duration");
                }
                // about界面显示图片的名字
                if (channel.has("about_name")) {
                    mAboutName = channel.getString("about_name");
                }
                // 关于界面的链接
                if (channel.has("about_link")) {
                    mAboutLink = channel.getString("about_link");
                }
                if (channel.has("use_special_platform")) {
                    mUseSpecialPlatform = channel.getBoolean("use_special_platform");
                }

                if (channel.has("special_platform")) {
                    mSpecialPlatform = channel.getString("special_platform");
                }
                if (channel.has("need_upgrade")) {
                    mNeedUpgrade = channel.getBoolean("need_upgrade");
                }
                if (channel.has("can_tuan_go_out")) {
                    mCanTuanGoOut = channel.getBoolean("can_tuan_go_out");
                }
                if (channel.has("is_one_people_one_pad")) {
                    mIsOnePeopleOnePad = channel.getBoolean("is_one_people_one_pad");
                }
                if (channel.has("have_recommended_app")) {
                    mHaveRecommendedApp = channel.getBoolean("have_recommended_app");
                }
                if (channel.has("embed_app_link")) {
                    mYingyongbaoLink = channel.getString("embed_app_link");
                }
            }

            // customize is set only from the file; if the splash asset is then missing, the thrown
            // exception leaves mSplashScreen null.
            if (mCustomize) {
                InputStream bis = am.open(CHANNEL_SPLASH_NAME);
                mSplashScreen = BitmapFactory.decodeStream(bis);
                bis.close();
            }

        } catch (Exception e) {
            // Only the message is printed; the caller is not told that init failed.
            System.err.println(e.getMessage());
        }
    }

    public int getSource() {
        return mSource;
    }

    public boolean isCustomize() {
        return mCustomize;
    }

    public int getSplashDuration() {
        return mSplashScreenDuration;
    }

    public String getAboutName() {
        return mAboutName;
    }

    public String getAboutLink() {
        return mAboutLink;
    }

    /**
     * With "use_special_platform" true but "customize" false this still returns false.
     */
    public boolean useSpecialPlatform() {
        if (!mCustomize) {
            return false;
        }

        return mUseSpecialPlatform;
    }

    public String getSpecialPlatform() {
        return mSpecialPlatform;
    }

    /**
     * Null unless init loaded the splash asset.
     */
    public Bitmap getSplashScreen() {
        return mSplashScreen;
    }

    public boolean isNeedUpdate() {
        return mNeedUpgrade;
    }

    public boolean isCanTuanGoOut() {
        return mCanTuanGoOut;
    }

    public boolean isOnePeopleOnePad() {
        return mIsOnePeopleOnePad;
    }

    public boolean HaveRecommendedApp() {
        return mHaveRecommendedApp;
    }

    public String getYingyongbaoLink() {
        return mYingyongbaoLink;
    }

}
