/*
 * Lazily creates and caches a Retrofit service for user tasks: listing tasks, completing one and
 * picking up its reward, each posted under the Task prefix.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.CompleteTaskRequest;
import ltd.deepblue.eip.http.request.GetUserTasksRequest;
import ltd.deepblue.eip.http.request.PickupTaskRewardRequest;
import ltd.deepblue.eip.http.response.CompleteTaskResponse;
import ltd.deepblue.eip.http.response.GetUserTasksResponse;
import ltd.deepblue.eip.http.response.PickupTaskRewardResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class TaskApi {

    public static TaskService api;

    /**
     * Creates the service on the first call only; while api is non-null, every caller gets the
     * same instance.
     */
    public static TaskService getApi() {
        if (api == null) {
            api = ApiClientManager.createService(TaskService.class);
        }
        return api;
    }

    public interface TaskService {
        /**
         * Joined with each route in the annotations, so completeTask posts to Task/CompleteTask
         * and pickupTaskReward posts to Task/PickupTaskReward.
         */
        String servicePath = "Task";

        @POST(servicePath + "/GetUserTasks")
        io.reactivex.Observable<GetUserTasksResponse> getUserTasks(@Body GetUserTasksRequest request);

        @POST(servicePath + "/CompleteTask")
        io.reactivex.Observable<CompleteTaskResponse> completeTask(@Body CompleteTaskRequest request);

        @POST(servicePath + "/PickupTaskReward")
        io.reactivex.Observable<PickupTaskRewardResponse> pickupTaskReward(@Body PickupTaskRewardRequest request);
    }
}
