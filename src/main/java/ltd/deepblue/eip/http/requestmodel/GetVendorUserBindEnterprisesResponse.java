package ltd.deepblue.eip.http.requestmodel;

import java.util.List;

import ltd.deepblue.eip.http.model.VenderEnterprise;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

/**
 * The reimbursement vendor the user is bound to, and the enterprises reimbursing through it.
 */
public class GetVendorUserBindEnterprisesResponse extends ApiResponseBase {
    public String VendorId;
    public List<VenderEnterprise> Data;
}
