/*
 * Invoice ids to export plus ExpireDay, an integer that stays 0 when unset.
 */
package ltd.deepblue.eip.http.requestmodel;

import java.util.List;
import ltd.deepblue.eip.http.request.base.BaseRequest;

public class ExportInvoiceByShortLinksRequest extends BaseRequest {
    public List<String> InvoiceIds;
    public int ExpireDay;
}
