/*
 * Paged query for family invoices. FamilyId and UserId select whose invoices are returned, and
 * PageSize and PageIndex pick the page. The two page fields have no accessors, are assigned
 * directly and default to 0.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetFamilyInvoicesRequest extends BaseRequest {
    /** Empty for the invoices of the whole family. */
    public String UserId;
    public String FamilyId;
    public int PageSize;
    public int PageIndex;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getFamilyId() {
        return FamilyId;
    }

    public void setFamilyId(String familyId) {
        FamilyId = familyId;
    }
}
