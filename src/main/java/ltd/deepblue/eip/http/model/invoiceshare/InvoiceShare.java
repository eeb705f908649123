package ltd.deepblue.eip.http.model.invoiceshare;

import java.io.Serializable;
import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;

/**
 * A share of invoices: its id, the shared invoices and its state (1 sharing, 2 received,
 * 3 cancelled, 4 expired) with the state's name.
 */
public class InvoiceShare implements Serializable {
    public String Id;
    public List<String> InvoiceIds;
    public int ShareStatus;
    public String ShareStatusName;
    public String CreateTime;
    /** The shared invoices themselves; filled when one share is asked for. */
    public List<InvoiceItemModel> Invoices;

    public int getShareStatus() {
        return ShareStatus;
    }

    public String getShareStatusName() {
        return ShareStatusName;
    }
}
