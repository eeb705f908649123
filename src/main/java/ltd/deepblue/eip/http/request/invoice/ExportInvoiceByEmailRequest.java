/*
 * Invoice ids plus the destination Email. InvoiceIds starts as an empty ArrayList, so ids can be
 * added at once; Email stays null until assigned.
 */
package ltd.deepblue.eip.http.request.invoice;

import java.util.ArrayList;
import java.util.List;
import ltd.deepblue.eip.http.request.base.BaseRequest;

public class ExportInvoiceByEmailRequest extends BaseRequest {
    public List<String> InvoiceIds = new ArrayList<>();
    public String Email;
}
