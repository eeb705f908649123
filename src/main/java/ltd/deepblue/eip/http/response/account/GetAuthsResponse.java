/*
 * Answer whose Data is a list of OAuthItem entries, null until something assigns it.
 */
package ltd.deepblue.eip.http.response.account;

import java.util.List;

import ltd.deepblue.eip.http.model.account.OAuthItem;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetAuthsResponse extends ApiResponseBase {
    public List<OAuthItem> Data;
}
