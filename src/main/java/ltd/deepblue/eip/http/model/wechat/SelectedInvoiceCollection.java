package ltd.deepblue.eip.http.model.wechat;

import java.io.Serializable;

public class SelectedInvoiceCollection implements Serializable {
}
