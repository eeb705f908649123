/*
 * Answer with a list of UserBindEnterpriseItem in Data, read through getData, plus a NewToken
 * string sent alongside.
 */
package ltd.deepblue.eip.http.response.enterprise;

import java.util.List;

import ltd.deepblue.eip.http.model.enterprise.UserBindEnterpriseItem;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetUserBindEnterprisesResponse extends ApiResponseBase {
    public String NewToken;
    public List<UserBindEnterpriseItem> Data;

    public List<UserBindEnterpriseItem> getData() {
        return Data;
    }
}
