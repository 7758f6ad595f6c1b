/*
 * Compares the numeric version id the server sends with this build's own. When the server's is
 * greater, a dialog offers the update, and its button opens the download link in whatever app
 * handles it.
 */
package com.draronia.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.types.VersionData;
import com.draronia.utils.ChannelUtils;

/**
 * Offers the upgrade when the server names a newer version than this build's.
 */
public final class CheckVersionUtils {

    private CheckVersionUtils() {
    }

    public static void checkVersion(final Activity activity, final VersionData data) {
        // Nothing shows for a missing reply, a channel that takes no updates, or an activity that
        // is already finishing.
        if (data == null || !ChannelUtils.get().isNeedUpdate() || activity.isFinishing()) {
            return;
        }
        // Both ids are compared as integers, with unreadable text read as 0. Server "12" against
        // build "11" offers the update, while an unreadable server id never does.
        int current = StringUtils.parseInt(Env.getConfigProvider().getVersionId(), 0);
        if (StringUtils.parseInt(data.mVersionId, 0) <= current) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(data.mDesc)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.mUrl)));
                    }
                }).setNegativeButton("以后再说", null).create().show();
    }
}
