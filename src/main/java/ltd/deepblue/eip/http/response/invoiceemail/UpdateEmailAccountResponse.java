/*
 * Reply type with no fields of its own beyond ApiResponseBase's.
 */
package ltd.deepblue.eip.http.response.invoiceemail;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class UpdateEmailAccountResponse extends ApiResponseBase {
}
