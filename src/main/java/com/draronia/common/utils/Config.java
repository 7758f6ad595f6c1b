/*
 * Wraps a Properties loaded once from an asset as UTF-8. The typed getters parse the stored text
 * on each call and fall back to 0 or false when a key is missing or doesn't parse.
 */
package com.draronia.common.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Key-value settings read from a .properties file in the assets.
 */
public class Config {

    private final Properties mProperties;

    private Config(Properties properties) {
        mProperties = properties;
    }

    /**
     * A missing or unreadable asset gives an empty config.
     */
    public static Config createFromAsset(Context context, String name) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(name);
            try {
                // The UTF-8 reader keeps non-ASCII values as written, where Properties.load on a
                // bare InputStream would read the bytes as ISO-8859-1.
                properties.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Config(properties);
    }

    public String getString(String key) {
        return mProperties.getProperty(key);
    }

    public String getString(String key, String def) {
        return mProperties.getProperty(key, def);
    }

    public int getInt(String key) {
        // " 42 " gives 42 because parseInt trims; "abc" or a missing key gives 0.
        return StringUtils.parseInt(getString(key), 0);
    }

    public boolean getBoolean(String key) {
        // True only for "true" in any letter case; a missing key gives false.
        return Boolean.parseBoolean(getString(key));
    }
}
