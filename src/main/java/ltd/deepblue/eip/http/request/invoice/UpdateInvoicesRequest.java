package ltd.deepblue.eip.http.request.invoice;

import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * Changes to invoices: the invoices with their new values; UpdateInvoiceType tells which change
 * (1 moves them to a folder).
 */
public class UpdateInvoicesRequest<T> extends BaseRequest {
    public List<T> Invoices;
    public int UpdateInvoiceType;

    public void setInvoices(List<T> invoices) {
        Invoices = invoices;
    }
}
