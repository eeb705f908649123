package ltd.deepblue.eip.http.request.folder;

import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * The folder ids in their new order.
 */
public class UpdateFoldersSortRequest extends BaseRequest {
    public List<String> Ids;

    public void setIds(List<String> ids) {
        Ids = ids;
    }
}
