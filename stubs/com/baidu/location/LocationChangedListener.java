/*
 * Stand-in for the Baidu location SDK's LocationChangedListener: told that a new position is there
 * to be asked for with LocationClient.getLocation().
 */
package com.baidu.location;

public interface LocationChangedListener {
    void onLocationChanged();
}
