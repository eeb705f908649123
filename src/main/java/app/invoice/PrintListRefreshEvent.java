package app.invoice;

/**
 * Event: the invoice list changed; the print-selection screen reloads its invoices.
 */
public class PrintListRefreshEvent {
}
