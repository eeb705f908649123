/*
 * Print-preview options: the invoice ids plus two layout flags, PrintItinerary and
 * OneInvoicePerPage, which are false unless set. Each setter stores its argument as given, so
 * setInvoiceIds keeps the caller's list rather than a copy.
 */
package ltd.deepblue.eip.http.request.invoice;

import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class PreviewInvoicePrintRequest extends BaseRequest {
    public List<String> InvoiceIds;
    public boolean PrintItinerary;
    public boolean OneInvoicePerPage;

    public void setInvoiceIds(List<String> invoiceIds) {
        this.InvoiceIds = invoiceIds;
    }

    public void setPrintItinerary(boolean printItinerary) {
        this.PrintItinerary = printItinerary;
    }

    public void setOneInvoicePerPage(boolean oneInvoicePerPage) {
        this.OneInvoicePerPage = oneInvoicePerPage;
    }
}
