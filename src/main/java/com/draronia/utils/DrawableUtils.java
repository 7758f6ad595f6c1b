/*
 * Static helper that loads a drawable resource from the context's Resources, for a view to use as
 * its background.
 */
package com.draronia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * The resource as a background; the view stretches it to its own size.
     */
    public static Drawable getFitBackgroundDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }
}
