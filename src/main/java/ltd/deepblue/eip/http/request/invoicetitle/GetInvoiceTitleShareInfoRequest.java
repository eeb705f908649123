/*
 * Holds one Id. The no-argument constructor leaves it null, while the other constructor sets it
 * when the object is created.
 */
package ltd.deepblue.eip.http.request.invoicetitle;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetInvoiceTitleShareInfoRequest extends BaseRequest {
    public String Id;

    public GetInvoiceTitleShareInfoRequest() {
    }

    public GetInvoiceTitleShareInfoRequest(String id) {
        Id = id;
    }
}
