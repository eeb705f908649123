/*
 * Empty reply type that carries only ApiResponseBase's members.
 */
package ltd.deepblue.eip.http.response.invoicetitle;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class UpdateInvoiceTitleRemarkResponse extends ApiResponseBase {
}
