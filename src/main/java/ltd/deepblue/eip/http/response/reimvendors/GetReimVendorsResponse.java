/*
 * Reply that carries a list of ReimVendor in Data, readable both through the field and through
 * getData.
 */
package ltd.deepblue.eip.http.response.reimvendors;

import java.util.List;

import ltd.deepblue.eip.http.model.reimvendors.ReimVendor;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetReimVendorsResponse extends ApiResponseBase {
    public List<ReimVendor> Data;

    public List<ReimVendor> getData() {
        return Data;
    }
}
