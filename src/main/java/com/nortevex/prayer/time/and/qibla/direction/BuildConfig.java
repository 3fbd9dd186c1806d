package com.nortevex.prayer.time.and.qibla.direction;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
