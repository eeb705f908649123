/*
 * Reply with three separate InvoiceTitleModel lists: enterprise titles, person titles and Titles.
 * None is initialised, so any list the reply lacks stays null.
 */
package ltd.deepblue.eip.http.response.invoicetitle;

import java.util.List;

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetInvoiceTitlesResponse extends ApiResponseBase {
    public List<InvoiceTitleModel> EnterpriseTitles;
    public List<InvoiceTitleModel> PersonTitles;
    public List<InvoiceTitleModel> Titles;
}
