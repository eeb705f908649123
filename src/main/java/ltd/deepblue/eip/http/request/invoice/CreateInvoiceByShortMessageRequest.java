package ltd.deepblue.eip.http.request.invoice;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class CreateInvoiceByShortMessageRequest extends BaseRequest {
    /** The pasted SMS text; the server picks the invoice links out of it. */
    public String Text;
    /** 2 for a personal (family) invoice; 0 leaves it to the server. */
    public int InvoiceProperty;

    public void setText(String text) {
        Text = text;
    }
}
