package ltd.deepblue.eip.http.model.invoice;

import java.io.Serializable;
import java.util.List;

/**
 * A batch of invoices sent by the web page, the one to show first and the enterprise id.
 */
public class InvoiceLuPiao implements Serializable {
    public List<InvoiceItemModel> invoices;
    public InvoiceItemModel currentInvoice;
    public int position;
    public String eid;
}
