/*
 * Request body naming the task type the user has completed.
 */
package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class CompleteTaskRequest extends BaseRequest {
    public int TaskType;
}
