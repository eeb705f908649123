/*
 * Request body for deleting invoices; NewDeleteInvoicesRequestBuilder fills its ids, delete type
 * and clear flag.
 */
package ltd.deepblue.eip.http.request;

import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class NewDeleteInvoicesRequest extends BaseRequest {
    public List<String> Ids;
    public int DeleteType;
    public String VerifyEnterpriseId;
    public boolean IsClear;
}
