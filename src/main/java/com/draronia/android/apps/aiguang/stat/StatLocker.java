/*
 * Exposes a single static Object, created once when the class loads, which code in this package
 * can use as a shared monitor.
 */
package com.draronia.android.apps.aiguang.stat;

class StatLocker {
    public static Object sLock = new Object();
}
