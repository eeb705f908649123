package ltd.deepblue.eip.http.model.invoice;

import java.io.Serializable;
import java.util.List;

/**
 * The invoices the web page asks to print.
 */
public class PrintInvoicesModel implements Serializable {
    public List<InvoiceItemModel> Invoices;

    public List<InvoiceItemModel> getInvoices() {
        return Invoices;
    }
}
