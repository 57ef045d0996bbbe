package com.evvatec.tvapp;

/**
 * Hand-written build values (the build does not use the Android Gradle plugin). FLAVOR is empty:
 * this build is none of the tenant flavours the code checks for.
 */
public final class BuildConfig {
    public static final String FLAVOR = "";
}
