package app.invoice;

import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest;

/**
 * Event carrying a finished invoice search: the request that was run and the invoices it found.
 */
public class InvoiceQuery {
    public GetInvoicesRequest request;
    public List<InvoiceItemModel> items;

    public InvoiceQuery(GetInvoicesRequest request, List<InvoiceItemModel> items) {
        this.request = request;
        this.items = items;
    }
}
