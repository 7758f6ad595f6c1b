/*
 * Builds an image URI from the configured image server, a picture id and a size type, returning
 * null when the id is null or empty.
 */
package com.draronia.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.draronia.nightlife.app.Env;

public class IconUtils {

    public static Uri getIconUri(String picid, int size) {
        Uri uri = null;
        if (TextUtils.isEmpty(picid)) {
            return uri;
        }
        String imageServer = Env.getConfigProvider().getImageServer();

        uri = Uri.parse(String.format(imageServer + "/pic?picid=%s&type=%d", picid, size));
        return uri;
    }

}
