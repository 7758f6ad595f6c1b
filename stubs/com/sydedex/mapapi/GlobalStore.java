/*
 * Stand-in for the sydedex map SDK's GlobalStore: whether the SDK's engine is running, the one
 * member that RepeatingTaskTick.java reads. The engine itself is not part of this app, so it never
 * runs here.
 */
package com.sydedex.mapapi;

final class GlobalStore {

    private GlobalStore() {
    }

    static boolean issIsRuning() {
        return false;
    }
}
