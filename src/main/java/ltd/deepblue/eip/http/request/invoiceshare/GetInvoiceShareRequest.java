/*
 * Looks up a single share by its ShareId, which callers assign directly.
 */
package ltd.deepblue.eip.http.request.invoiceshare;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetInvoiceShareRequest extends BaseRequest {
    public String ShareId;
}
