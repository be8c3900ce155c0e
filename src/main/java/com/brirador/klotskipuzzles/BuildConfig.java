package com.brirador.klotskipuzzles;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
