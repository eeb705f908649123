package ltd.deepblue.eip.http.model.invoicetitle;

import java.io.Serializable;

/**
 * One company found by SearchInvoiceTitles: its name and the code that SearchInvoiceTitleDetail
 * looks its details up by.
 */
public class InvoiceTitleItem implements Serializable {
    public String Name;
    public String Code;

    public String getName() {
        return Name;
    }

    public String getCode() {
        return Code;
    }

    @Override
    public String toString() {
        return Name;
    }
}
