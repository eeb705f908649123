package app.invoice;

/**
 * Event: an invoice's share state changed (its id, the new ShareStatus and the share's id).
 */
public class InvoiceShareEvent {
    public String invoiceId;
    public int shareStatus;
    public String shareId;
}
