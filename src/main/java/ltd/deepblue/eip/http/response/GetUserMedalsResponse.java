/*
 * Answer whose Data is a list of UserMedalModel items, null until something assigns it.
 */
package ltd.deepblue.eip.http.response;

import java.util.List;

import ltd.deepblue.eip.http.model.tasks.UserMedalModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetUserMedalsResponse extends ApiResponseBase {
    public List<UserMedalModel> Data;
}
