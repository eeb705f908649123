/*
 * Answer whose Data is a list of UserTaskModel items; getData returns that same list reference,
 * possibly null.
 */
package ltd.deepblue.eip.http.response;

import java.util.List;

import ltd.deepblue.eip.http.model.tasks.UserTaskModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetUserTasksResponse extends ApiResponseBase {
    public List<UserTaskModel> Data;

    public List<UserTaskModel> getData() {
        return Data;
    }
}
