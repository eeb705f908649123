/*
 * Answer whose Data starts as an empty ArrayList rather than null, so an answer without records
 * still yields a list unless Data is overwritten.
 */
package ltd.deepblue.eip.http.response.invoice;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.model.invoice.PrintRecord;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetInvoicePrintRecordsResponse extends ApiResponseBase {
    public List<PrintRecord> Data = new ArrayList<>();
}
