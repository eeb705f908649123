package app.constant;

/**
 * Event payload (in BundleKeys): the user's invoice titles changed, so title lists reload.
 */
public class InvoiceTitleRefresh {
}
