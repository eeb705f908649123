package ltd.deepblue.eip.http.requestmodel;

import java.util.List;

import ltd.deepblue.eip.http.model.FamilyModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetFamilyResponse extends ApiResponseBase {
    /** The user's own family, or null. */
    public FamilyModel Data;
    /** The families that invited the user. */
    public List<FamilyModel> Confirms;

    public FamilyModel getData() {
        return Data;
    }

    public List<FamilyModel> getConfirms() {
        return Confirms;
    }
}
