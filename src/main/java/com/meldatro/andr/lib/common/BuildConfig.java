package com.meldatro.andr.lib.common;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
