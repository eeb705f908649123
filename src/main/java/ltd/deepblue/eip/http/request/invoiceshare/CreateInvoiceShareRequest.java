/*
 * Lists the invoice ids to share; the list is null until a caller assigns it.
 */
package ltd.deepblue.eip.http.request.invoiceshare;

import java.util.List;
import ltd.deepblue.eip.http.request.base.BaseRequest;

public class CreateInvoiceShareRequest extends BaseRequest {
    public List<String> InvoiceIds;
}
