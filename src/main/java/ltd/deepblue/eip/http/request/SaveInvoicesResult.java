/*
 * An API response type that adds no fields to ApiResponseBase.
 */
package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class SaveInvoicesResult extends ApiResponseBase {
}
