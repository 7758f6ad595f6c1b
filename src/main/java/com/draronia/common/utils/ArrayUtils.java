/*
 * Small helpers that copy an array into a list, search an array, and test a collection for being
 * empty.
 */
package com.draronia.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static <T> List<T> arr2list(T[] array) {
        // The copy into an ArrayList lets the result grow, which the fixed-size view from
        // Arrays.asList cannot.
        return new ArrayList<T>(Arrays.asList(array));
    }

    /**
     * The index of the first element equal to key, or -1.
     */
    public static <T> int find(T[] array, T key) {
        // indexOf compares with equals, so a null key matches the first null element.
        return Arrays.asList(array).indexOf(key);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
