package ltd.deepblue.eip.http.model.invoice;

import java.io.Serializable;

/**
 * An invoice created from a scanned code, as the server returns it.
 */
public class CreateInvoiceItem extends InvoiceItemModel implements Serializable {
}
