/*
 * Holds compile-time constants for a push module: package name, release build type, empty flavor,
 * debugging off, version name and code, and a disabled flag.
 */
package push.config;

public final class PushConfig {
    public static final String PACKAGE_NAME = "com.pushsdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "3.0.0";
    public static final int VERSION_CODE = 3000;
    public static final boolean ENABLED = false;
}
