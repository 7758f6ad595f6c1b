package com.draronia.nightlife.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
