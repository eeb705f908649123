/*
 * Pairs an invoice title Id with its new Remark text.
 */
package ltd.deepblue.eip.http.request.invoicetitle;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class UpdateInvoiceTitleRemarkRequest extends BaseRequest {
    public String Id;
    public String Remark;
}
