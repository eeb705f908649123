package app.invoice;

/**
 * Event for the QR scanning screen, sent by the web page: a link dropped, a code that is no
 * invoice, or the count of invoices scanned so far (code).
 */
public class InvoiceEventMessage {
    public enum InvoiceEvent {
        COMPUTER_DISCONNECT, PHONE_DISCONNECT, DISMISS_DIALOG, NOT_INVOICE_CODE, INVOICE_COUNT
    }

    public final int code;
    public final InvoiceEvent event;

    public InvoiceEventMessage(InvoiceEvent event) {
        this(0, event);
    }

    public InvoiceEventMessage(int code, InvoiceEvent event) {
        this.code = code;
        this.event = event;
    }
}
