/*
 * Answer holding one FamilyModel in Data, also readable through getData, which returns that same
 * reference.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.model.FamilyModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class JoinFamilyResponse extends ApiResponseBase {
    /** The family joined. */
    public FamilyModel Data;

    public FamilyModel getData() {
        return Data;
    }
}
