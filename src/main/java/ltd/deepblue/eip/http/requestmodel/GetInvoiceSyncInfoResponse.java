/*
 * Answer whose one added field, Data, holds a single InvoiceSyncInfo, null unless assigned.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.model.invoice.InvoiceSyncInfo;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetInvoiceSyncInfoResponse extends ApiResponseBase {
    public InvoiceSyncInfo Data;
}
