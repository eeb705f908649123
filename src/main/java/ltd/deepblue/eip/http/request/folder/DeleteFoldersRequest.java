package ltd.deepblue.eip.http.request.folder;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class DeleteFoldersRequest extends BaseRequest {
}
