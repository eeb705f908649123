package app.constant;

/**
 * BundleKeys payload: the user's own record changed.
 */
public class UserChanged {
}
