package com.obrovel.ddz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
