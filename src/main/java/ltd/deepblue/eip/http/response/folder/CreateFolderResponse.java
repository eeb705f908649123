/*
 * Answer with no extra fields beyond code, message and warning.
 */
package ltd.deepblue.eip.http.response.folder;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class CreateFolderResponse extends ApiResponseBase {
}
