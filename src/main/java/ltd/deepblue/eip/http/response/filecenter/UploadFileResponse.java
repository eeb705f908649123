/*
 * Answer carrying a single FileItem in its Data field.
 */
package ltd.deepblue.eip.http.response.filecenter;

import ltd.deepblue.eip.http.model.FileItem;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class UploadFileResponse extends ApiResponseBase {
    public FileItem Data;
}
