/*
 * Answer adding no fields; only ResCode, Msg and warnings apply.
 */
package ltd.deepblue.eip.http.response.filecenter;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class UploadFilesResponse extends ApiResponseBase {
}
