/*
 * Static helpers for an Android app's screens: titles, dp-to-pixel conversion, distance labels
 * between GPS coordinates, remote images and progress dialogs. setActivityLabelAsTitle looks up
 * the activity's manifest label and hands it to setActivityTitle, which styles the R.id.title view
 * through setBoldTextView. The distance methods get meters from CoordUtils.getDistance and format
 * them with getDiscountDistance; the "current" variants measure from the address stored in the
 * Preference singleton. Each progress-dialog overload ends in the String/listener variant.
 */
package com.draronia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.common.types.GpsCoord;
import com.draronia.common.utils.CoordUtils;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.types.Address;
import com.github.droidfu.widgets.WebImageView;

public class UIUtils {

    public static void setViewBackground(View v, int res) {
        if (v != null) {
            Drawable drawable = DrawableUtils.getFitBackgroundDrawable(
                    v.getContext(), res);
            v.setBackgroundDrawable(drawable);
        }
    }

    public static void ShowToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when the layout has no R.id.actionbar view.
     */
    private static void hideActivityTitle(Activity activity) {
        View actionbar = activity.findViewById(R.id.actionbar);
        if (actionbar != null) {
            actionbar.setVisibility(View.GONE);
        }
    }

    /**
     * A child activity first hides its parent's actionbar view. Returns null when R.id.title is
     * missing or is not a TextView.
     */
    public static TextView setActivityTitle(Activity activity,
            CharSequence newTitle) {
        if (activity.isChild()) {
            hideActivityTitle(activity.getParent());
        }
        TextView tv = null;
        View title = activity.findViewById(R.id.title);
        if (title != null) {
            if (title instanceof TextView) {
                tv = ((TextView) title);
                setBoldTextView(activity, newTitle, tv, R.color.title_text_color,
                        20);
            }
        }
        return tv;
    }

    /**
     * color is a resource id resolved through Resources, not an ARGB value. textSize goes to
     * setTextSize(float), which Android reads as scaled pixels. Bold is applied twice: as fake
     * bold on the Paint and as a bold Typeface of the named family, which falls back to a default
     * family if that one is absent.
     */
    public static void setBoldTextView(Context context, CharSequence newTitle,
            TextView tv, int color, int textSize) {
        Resources res = context.getResources();
        int setcolor = res.getColor(color);
        tv.setTextColor(setcolor);
        tv.setTextSize(textSize);
        Paint tp = tv.getPaint();
        tp.setFakeBoldText(true);
        Typeface tf = Typeface.create("宋体", Typeface.BOLD);
        tv.setTypeface(tf);
        tv.setText(newTitle);
    }

    /**
     * If the component cannot be resolved, the stack trace is printed and null is returned.
     */
    public static TextView setActivityLabelAsTitle(Activity activity) {
        if (activity.isChild()) {
            hideActivityTitle(activity.getParent());
        }
        TextView tv = null;
        try {
            CharSequence activityTitle = activity
                    .getPackageManager()
                    .getActivityInfo(activity.getComponentName(), 0)
                    .loadLabel(activity.getPackageManager());
            tv = setActivityTitle(activity, activityTitle);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return tv;
    }

    /**
     * Multiplies dp by screen density and adds 0.5 before the int cast to round. At density 1.5, 3
     * dp gives 4.5 + 0.5 = 5 px. Negative inputs are truncated toward zero instead.
     */
    public static int dpi2px(Context context, int i) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int px = (int) (i * dm.density + 0.5f);
        return px;
    }

    /**
     * Takes meters. Negative values, such as the -1 from getCurrentDistanceLong, give "". Values
     * 100–999 are truncated to tens (357 → "350m"). From 1000 the value is shown in km with one
     * decimal (2340 → "2.3km"). The decimal separator follows the default locale.
     */
    public static String getDiscountDistance(long distance) {
        String distance_str = "";
        if (distance < 0) {
            return distance_str;
        } else if (distance < 100) {
            return "<100m";
        } else if (distance < 1000) {
            distance_str = String.valueOf(distance / 10 * 10) + "m";
        } else {
            double d = ((double) distance / 1000);
            distance_str = String.format("%.1fkm", d);
        }
        return distance_str;
    }

    /**
     * Returns "" when there is no stored address, the address has no coordinate, or discountFrom
     * is null.
     */
    public static String getCurrentDistanceString(GpsCoord discountFrom,
            Context context) {
        Preference pref = Preference.getInstance();
        Address addr = pref.getAddress();
        if (addr == null || addr.getGpsCoord() == null || discountFrom == null) {
            return "";
        }
        long distance = CoordUtils.getDistance(addr.getGpsCoord(),
                discountFrom);
        return getDiscountDistance(distance);
    }

    /**
     * Returns -1 under the same conditions where getCurrentDistanceString returns "".
     */
    public static long getCurrentDistanceLong(GpsCoord discountFrom,
            Context context) {
        Preference pref = Preference.getInstance();
        Address addr = pref.getAddress();
        if (addr == null || addr.getGpsCoord() == null || discountFrom == null) {
            return -1;
        }
        long distance = CoordUtils.getDistance(addr.getGpsCoord(),
                discountFrom);
        return distance;
    }

    public static String getDistanceString(GpsCoord discountFrom,
            GpsCoord to, Context context) {
        if (discountFrom == null || to == null) {
            return "";
        }
        long distance = CoordUtils.getDistance(discountFrom, to);
        return getDiscountDistance(distance);
    }

    /**
     * reset clears the view's previous image state first. A non-empty URI is loaded. Otherwise,
     * the fallback drawable is set only when defImgRes is positive. The view is made visible in
     * every case.
     */
    public static void setWebImageUri(Activity ac, WebImageView iv, Uri uri,
            int defImgRes) {
        iv.reset();
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            iv.setImageUrl(uri.toString());
            iv.loadImage();
        } else if (defImgRes > 0) {
            iv.setNoImageDrawable(defImgRes);
        }
        iv.setVisibility(View.VISIBLE);
    }

    public static ProgressDialog showProgressDialog(Context context,
            int titleRes, int messageRes, DialogInterface.OnCancelListener listener) {
        return showProgressDialog(context, context.getResources().getString(
                titleRes), context.getResources().getString(messageRes),
                listener);
    }

    /**
     * The dialog is indeterminate and cancelable; listener, which may be null, runs when the user
     * cancels.
     */
    public static ProgressDialog showProgressDialog(Context context,
            String title, String message, DialogInterface.OnCancelListener listener) {
        ProgressDialog dialog = null;
        dialog = ProgressDialog.show(context, title, message, true,true, listener);
        return dialog;
    }

    public static ProgressDialog showProgressDialog(Context context,
            String title, String message) {
        return showProgressDialog(context, title, message, null);
    }

    public static ProgressDialog showProgressDialog(Context context,
            int titleRes, int messageRes) {
        return showProgressDialog(context, context.getResources().getString(
                titleRes), context.getResources().getString(messageRes));
    }

    /**
     * Null is ignored, and any exception thrown by dismiss is caught and discarded, so callers
     * never see it.
     */
    public static void dismissProgressDialog(ProgressDialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // ignored
            }

        }
    }
}
