/*
 * Carries the invoice ids to fetch; the list is null until a caller assigns it.
 */
package ltd.deepblue.eip.http.request.invoice;

import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetInvoicesByIdRequest extends BaseRequest {
    public List<String> InvoiceIds;
}
