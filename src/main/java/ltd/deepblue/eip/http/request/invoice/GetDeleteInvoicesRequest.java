package ltd.deepblue.eip.http.request.invoice;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * The recycle-bin list query: keyword and sort mode.
 */
public class GetDeleteInvoicesRequest extends BaseRequest {
    public String Keyword;
    public int SortMode;
    public String PageName;

    public String getKeyword() {
        return Keyword;
    }

    public int getSortMode() {
        return SortMode;
    }
}
