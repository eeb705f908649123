/*
 * Compile-time constants naming this module's package, debug flag, build type and version string.
 */
package app.buildinfo;

public final class BaseBuildConfig {

  public static final String libraryPackageName = "com.shuyu.gsy.base";

  public static final boolean debug = false;

  public static final String buildType = "release";

  public static final String versionName = "8.1.2";
}
