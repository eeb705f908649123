/*
 * Request adding one InvoiceId string to what BaseRequest holds.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class ValidateInvoiceByIdRequest extends BaseRequest {
    public String InvoiceId;
}
