package com.galrivia.stonesinwater;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
