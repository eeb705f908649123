package ltd.deepblue.eip.http.response.invoice;

import java.io.Serializable;

public class CreateInvoiceResponse1 implements Serializable {
}
