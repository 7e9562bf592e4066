package com.ixmevik.battery;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
