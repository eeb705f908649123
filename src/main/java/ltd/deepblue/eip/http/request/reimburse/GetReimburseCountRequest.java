package ltd.deepblue.eip.http.request.reimburse;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * Asks how many reimbursements of the enterprise wait for the user's approval.
 */
public class GetReimburseCountRequest extends BaseRequest {
    public String EnterpriseId;

    public void setEnterpriseId(String enterpriseId) {
        EnterpriseId = enterpriseId;
    }
}
