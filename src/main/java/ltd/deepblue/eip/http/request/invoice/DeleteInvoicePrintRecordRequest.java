/*
 * Names one print record by its Id; there is no setter, so callers assign the field.
 */
package ltd.deepblue.eip.http.request.invoice;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class DeleteInvoicePrintRecordRequest extends BaseRequest {
    public String Id;
}
