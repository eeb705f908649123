package ltd.deepblue.eip.http.response;

import java.io.Serializable;

public class NewInvoiceTypesModel implements Serializable {
}
