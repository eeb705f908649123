package ltd.deepblue.eip.http.model.invoice;

import java.io.Serializable;

public class CreateInvoiceItem implements Serializable {
}
