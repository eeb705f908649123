package ltd.deepblue.eip.event.common;

/**
 * Event payload (in BundleKeys): invoices were imported from the WeChat card package.
 */
public class InvoiceImportEvent {
}
