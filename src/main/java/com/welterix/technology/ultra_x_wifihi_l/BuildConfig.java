package com.welterix.technology.ultra_x_wifihi_l;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.welterix.technology.propel_1890";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "propel_1890";
    public static final int VERSION_CODE = 37;
    public static final String VERSION_NAME = "1.5.2";
}
