package com.evvatec.tvapp;

/**
 * Hand-written build values (the build does not use the Android Gradle plugin). FLAVOR is empty:
 * this build is none of the tenant flavours the code checks for. VERSION_NAME is the version the
 * Settings version row showed.
 */
public final class BuildConfig {
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "1.5";
}
