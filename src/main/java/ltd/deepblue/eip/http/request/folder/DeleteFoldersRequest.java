/*
 * Holds the folder ids to delete; setIds stores the caller's list reference rather than a copy.
 */
package ltd.deepblue.eip.http.request.folder;

import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class DeleteFoldersRequest extends BaseRequest {
    public List<String> Ids;

    public void setIds(List<String> ids) {
        Ids = ids;
    }
}
