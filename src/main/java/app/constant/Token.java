package app.constant;

/**
 * Event payload (in BundleKeys): the invoices changed, so invoice lists reload.
 */
public class Token {
}
