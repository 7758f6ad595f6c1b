/*
 * Throws a RuntimeException when AbApplication.INSTANCE is null, letting code confirm the
 * application object exists before using it.
 */
package com.draronia.common.utils;

import com.draronia.nightlife.app.AbApplication;

public final class AssertUtils {
    private AssertUtils() {
    }

    public static void assertAppInited() {
        if (AbApplication.INSTANCE == null) {
            throw new RuntimeException(
                    "AbApplication is not initialized, maybe AndroidManifest.xml does not specify application's name attribute to AbApplication or its subclass");
        }
    }
}
