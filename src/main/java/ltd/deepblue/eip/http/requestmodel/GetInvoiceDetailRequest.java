/*
 * Request carrying one Id string, set either directly or through setId.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetInvoiceDetailRequest extends BaseRequest {
    public String Id;

    public void setId(String id) {
        this.Id = id;
    }
}
