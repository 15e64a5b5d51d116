package com.meldatro.andr;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
