/*
 * Stand-in for the Baidu location SDK's ReceiveListener: gets the located place as JSON.
 */
package com.baidu.location;

public interface ReceiveListener {
    void onReceive(String data);
}
