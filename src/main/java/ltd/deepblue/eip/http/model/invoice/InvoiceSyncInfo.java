package ltd.deepblue.eip.http.model.invoice;

import java.io.Serializable;

/**
 * The invoice's state in the enterprise's connected bookkeeping system; Message is the text shown.
 */
public class InvoiceSyncInfo implements Serializable {
    public String Message;
}
