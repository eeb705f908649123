/*
 * Holds compile-time constants for a routing package: its name, a release build type, an empty
 * flavor and suffix, and debugging off.
 */
package app.config;

public final class ArouterConfig {
    public static final String PACKAGE_NAME = "com.alibaba.android.arouter";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = false;
    public static final String SUFFIX = "";
    public static final int NO_VALUE = -1;
}
