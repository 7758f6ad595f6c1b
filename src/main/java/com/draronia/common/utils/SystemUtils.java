/*
 * Static helpers that hand work to other apps through Intents: sending an SMS, dialing, showing a
 * place on a map, sharing text, opening a URL, taking or picking a picture and adding a launcher
 * shortcut, plus checks for whether an Intent resolves to an activity. Most methods build an
 * Intent from their arguments and start it from the given Context, ignoring failures where they
 * catch them. dial and dialSingle do nothing when ChannelUtils.get().isOnePeopleOnePad() is true.
 */
package com.draronia.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.common.types.GpsCoord;
import com.draronia.utils.ChannelUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class SystemUtils {

    public static void sms(Context context, String content) {
        // No recipient is set in the sms: URI; the text travels in the sms_body extra.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", content);
        context.startActivity(sendIntent);
    }

    
    public static void dial(final Context context, final String tel) {
    
    	boolean isOnePeopleOnePad = ChannelUtils.get().isOnePeopleOnePad();
		if (!isOnePeopleOnePad) {
	        // Several numbers in one string are separated by whitespace and each becomes one
	        // dialog item; e.g. "010-1234 010-5678" shows two choices.
	        final String[] tels = tel.split("\\s+");
	
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setTitle("选择电话");
	        // The handler maps the tapped index back into the same array that feeds setItems, so
	        // the two must stay the same array.
	        class TelClickHandler implements DialogInterface.OnClickListener {
	            final String[] mData;
	
	            public TelClickHandler(String[] data) {
	                mData = data;
	            }
	
	            public void onClick(DialogInterface dialog, int which) {
	                dialSingle(context, mData[which]);
	            }
	        }
	
	        builder.setItems(tels, new TelClickHandler(tels));
	        builder.create().show();
		}
    }
    
    private static void dialSingle(Context context, String tel) {
        
    	boolean isOnePeopleOnePad = ChannelUtils.get().isOnePeopleOnePad();
		if (!isOnePeopleOnePad) {
	    	Log.d("temp", "replace,before=" + tel);
	    	// Dashes are removed before the pause replacement; e.g. "010-1234p5" becomes
	    	// "0101234p5" and then "0101234,,,,5".
	    	tel = tel.replace("-", "");
	    	// commas, pause/wait characters and Chinese text become dial pauses
	    	Intent call =
	                new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
	                        + tel.replaceAll("[,pw一-龥]", ",,,,")));
	    	Log.d("temp", "replace,after=" + tel.replaceAll("[,pw一-龥]", ",,,,"));
	        // ACTION_CALL starts the call without a confirmation screen; any exception from
	        // starting it is ignored, so a failed call gives no feedback.
	        try {
	            context.startActivity(call);
	        } catch (Exception ex) {
	        }
		}
    }

    public static void geo(Context context, GpsCoord coord, String name) {
        int latitudeE6 = coord.getLatE6();
        int longitudeE6 = coord.getLngE6();
        // ASCII parentheses in the name become full-width ones because the label itself is wrapped
        // in ASCII parentheses in the query.
        String escapedName = name.replace('(', '（').replace(')', '）');

        StringBuilder sb = new StringBuilder();
        sb.append("geo:");
        // E6 integers become decimal degrees by dividing by 1E6, latitude first; e.g. 31230000
        // gives 31.23.
        sb.append(latitudeE6 / 1E6);
        sb.append(',');
        sb.append(longitudeE6 / 1E6);
        sb.append("?q=");
        sb.append(latitudeE6 / 1E6);
        sb.append(',');
        sb.append(longitudeE6 / 1E6);
        sb.append("(");
        sb.append(escapedName);
        sb.append(")");

        String googlemap_pkg = "com.google.android.apps.maps";
        String brut_googlemap_pkg = "brut.googlemaps";

        // Each named maps package is tried in turn; a NameNotFoundException from getPackageInfo
        // means it is not installed and moves on to the next option.
        try {
            context.getPackageManager().getPackageInfo(googlemap_pkg, PackageManager.GET_ACTIVITIES);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
            intent.setClassName(googlemap_pkg, "com.google.android.maps.MapsActivity");
            context.startActivity(intent);
            return;
        } catch (PackageManager.NameNotFoundException e) {
        }

        try {
            context.getPackageManager().getPackageInfo(brut_googlemap_pkg,
                    PackageManager.GET_ACTIVITIES);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
            intent.setClassName(brut_googlemap_pkg, "com.google.android.maps.MapsActivity");
            context.startActivity(intent);
            return;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // no Google Maps installed: fall back to a generic geo query by name
        sb.setLength(0);
        sb.append("geo:0,0?q=");
        // The fallback query is the encoded name followed by the encoded name in parentheses, with
        // the device language as the hl parameter.
        String addressEncoded = Uri.encode(name);
        sb.append(addressEncoded);
        String titleEncoded = Uri.encode("(" + name + ")");
        sb.append(titleEncoded);
        sb.append("&hl=" + Locale.getDefault().getLanguage());
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(sb.toString())));
        } catch (Exception ex) {
        }

    }

    public static void share(Context context, String subject, String message,
            String chooserDialogTitle) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.setType("text/*"); // justify that the sharing is plain text
        // The chooser lets the user pick the target; if starting it fails, nothing is shown and no
        // error reaches the caller.
        try {
            context.startActivity(Intent.createChooser(shareIntent,
                    chooserDialogTitle));
        } catch (Exception ex) {
        }
    }

    public static void browse(Context context, String url) {
        try {
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The Intent names the stock browser activity explicitly, so if that class is absent
            // the exception is ignored and nothing opens.
            intent
                    .setClassName("com.android.browser",
                            "com.android.browser.BrowserActivity");

            context.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    public static void takePicture(int code, Activity activity, File tempFile) {

        // use system take photo app
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // define output file
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        // The camera app writes to tempFile, and the result comes back to the activity's
        // onActivityResult under code as the request code.
        activity.startActivityForResult(intent, code);
    }

    public static void selectPicture(int code, Activity activity) {
        // select photo from system gallery
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The chosen image comes back in onActivityResult under code.
        activity.startActivityForResult(intent, code);
    }

    // add shortcut to desktop
    public static void installShortcut(Context ctx) {
        // The broadcast is skipped when Build.DISPLAY starts with the checked prefix, while an
        // empty or null display string still installs.
        if (TextUtils.isEmpty(Build.DISPLAY) || !Build.DISPLAY.startsWith("MIUI")) {

            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent
                    .putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getString(ctx
                            .getApplicationInfo().labelRes));
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, ctx.getPackageManager()
                    .getLaunchIntentForPackage(ctx.getPackageName()));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
                    .fromContext(ctx, ctx.getApplicationInfo().icon));
            // Asks the launcher not to add a second shortcut if one already exists.
            intent.putExtra("duplicate", false);
            ctx.sendBroadcast(intent);
        }
    }

    public static boolean isIntentAvailable(Context context, String action, Uri uri,
            String mimeType) {
        Intent intent;
        // A null uri or mimeType is left out of the Intent rather than set.
        if (uri != null) {
            intent = new Intent(action, uri);
        } else {
            intent = new Intent(action);
        }
        if (mimeType != null) {
            intent.setType(mimeType);
        }

        return isIntentAvailable(context, intent);
    }

    public static boolean isIntentAvailable(Context context, String action, String mimeType) {
        Intent intent = new Intent(action);
        if (mimeType != null) {
            intent.setType(mimeType);
        }
        return isIntentAvailable(context, intent);
    }

    /**
     * True when at least one activity matches under MATCH_DEFAULT_ONLY, meaning it accepts the
     * default category that startActivity adds.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        android.content.pm.PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return !list.isEmpty();
    }
}
