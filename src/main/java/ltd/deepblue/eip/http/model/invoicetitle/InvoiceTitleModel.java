package ltd.deepblue.eip.http.model.invoicetitle;

import java.io.Serializable;

public class InvoiceTitleModel implements Serializable {
}
