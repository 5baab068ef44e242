package com.welterix.technology.ultra_x_new;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.welterix.technology.ultra_x_new";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "propel_1890";
    public static final String LIBRARY_PACKAGE_NAME = "com.welterix.technology.ultra_x_new";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
