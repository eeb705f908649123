/*
 * Adds nothing to ApiResponseBase, so the answer carries only its fields.
 */
package ltd.deepblue.eip.http.model.invoice;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class ChooseInvoiceResult extends ApiResponseBase {
}
