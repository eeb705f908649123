package app.constant;

/**
 * BundleKeys payload: the enterprise members (or the enterprise's unread items) changed.
 */
public class EnterpriseChanged {
}
