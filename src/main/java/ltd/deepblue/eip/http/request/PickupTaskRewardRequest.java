/*
 * Request body naming, by UserTaskId, the user task whose reward is collected.
 */
package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class PickupTaskRewardRequest extends BaseRequest {
    public String UserTaskId;

    public void setUserTaskId(String userTaskId) {
        UserTaskId = userTaskId;
    }
}
