package com.dallenia.vkfest;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.dallenia.vkfest";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 95;
    public static final String VERSION_NAME = "1.1.11";
}
