/*
 * Answer giving a download URL and a file name as two strings, each returned unchanged by its
 * getter.
 */
package ltd.deepblue.eip.http.response.invoice;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class DownloadOriginalFileResponse extends ApiResponseBase {
    public String DownloadUrl;
    public String DownloadFileName;

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public String getDownloadFileName() {
        return DownloadFileName;
    }
}
