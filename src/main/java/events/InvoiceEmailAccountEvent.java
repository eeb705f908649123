package events;

/**
 * Event payload (in BundleKeys): the bound invoice mailboxes changed.
 */
public class InvoiceEmailAccountEvent {
}
