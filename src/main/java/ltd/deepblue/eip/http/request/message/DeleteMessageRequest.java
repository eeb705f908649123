/*
 * Message ids to delete. Ids starts as an empty ArrayList, so it is not null when the object is
 * created.
 */
package ltd.deepblue.eip.http.request.message;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class DeleteMessageRequest extends BaseRequest {
    public List<String> Ids = new ArrayList<>();
}
