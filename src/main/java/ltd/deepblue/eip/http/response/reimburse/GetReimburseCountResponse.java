package ltd.deepblue.eip.http.response.reimburse;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

/**
 * How many reimbursements wait for the user's approval.
 */
public class GetReimburseCountResponse extends ApiResponseBase {
    public int MyApprovalCount;

    public int getMyApprovalCount() {
        return MyApprovalCount;
    }
}
