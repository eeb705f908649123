/*
 * Answer holding one FamilyModel in Data; getData hands back that same field, null if unset.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.model.FamilyModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class UpdateFamilyMemberResponse extends ApiResponseBase {
    /** The family after the change. */
    public FamilyModel Data;

    public FamilyModel getData() {
        return Data;
    }
}
