package event;

/**
 * Carried in BundleKeys when invoices were added or changed, so that the receive-invoice views
 * draw again.
 */
public class InvoiceUpdateEvent {
}
