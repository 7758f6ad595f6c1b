/*
 * Stand-in for android.util.FloatMath, which Android 6 removed from the platform: the one member
 * that the map SDK's gesture code (com.sydedex.mapapi.DragScaleGestureDetector) calls.
 */
package android.util;

public final class FloatMath {

    private FloatMath() {
    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }
}
