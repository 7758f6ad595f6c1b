/*
 * Horizontal divider view that draws one dashed line across its full width at half its height, and
 * logs its size on each draw.
 */
package com.draronia.nightlife.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.draronia.common.debug.ABTrace;

public class DottedLineDviderH extends View {

    public DottedLineDviderH(Context context, AttributeSet as) {
        super(context, as);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        // Intervals of 2 on and 1 off with phase 1, so the pattern starts one unit into the first
        // dash.
        DashPathEffect dashpatheffect = new DashPathEffect(new float[] { 2, 1 },
                1);
        paint.setPathEffect(dashpatheffect);
        paint.setStrokeWidth(1);
        ABTrace
                .trace("getWidth = " + getWidth() + "getHeight() = "
                        + getHeight());
        canvas.drawLine(0, getHeight() / 2, this.getWidth(), getHeight() / 2,
                paint);
    }
}
