/*
 * Stand-in for the Baidu location SDK's LocServiceMode: how the SDK's service runs.
 */
package com.baidu.location;

public enum LocServiceMode {
    Background
}
