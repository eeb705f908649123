package ltd.deepblue.eip.http.model.invoiceshare;

import java.io.Serializable;
import java.util.List;

/**
 * A share of invoices: its id, the shared invoices and its state.
 */
public class InvoiceShare implements Serializable {
    public String Id;
    public List<String> InvoiceIds;
    public int ShareStatus;
}
