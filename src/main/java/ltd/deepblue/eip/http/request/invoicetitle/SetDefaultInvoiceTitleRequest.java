/*
 * Names the invoice title to make the default by its Id.
 */
package ltd.deepblue.eip.http.request.invoicetitle;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class SetDefaultInvoiceTitleRequest extends BaseRequest {
    public String Id;
}
