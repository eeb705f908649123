package app.widget;

/**
 * Library constants.
 */
public final class LibraryConstants {

    /**
     * Indicates whether this build is a debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * The name of library package.
     */
    public static final String PACKAGE_NAME = "ooo.oxo.library.widget.pullbacklayout";

    /**
     * Indicates this build type in plain string.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Indicates this flavor in plain string.
     */
    public static final String FLAVOR = "";

    /**
     * Version code for distinguishing releases
     */
    public static final int VERSION_CODE = 10001;

    /**
     * Version name for displaying to users
     */
    public static final String VERSION_NAME = "1.0.1";
}
