/*
 * Compile-time constants for the armv7a library variant: package name, debug flag, build type,
 * version.
 */
package player.armv7a;

public final class Armv7aBuildConfig {

  public static final String libraryPackageName = "com.shuyu.gsyvideoplayer.armv7a";

  public static final boolean debug = false;

  public static final String buildType = "release";

  public static final String versionName = "8.1.2";
}
