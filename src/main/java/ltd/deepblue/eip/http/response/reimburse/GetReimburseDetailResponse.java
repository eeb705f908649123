/*
 * Empty reply type: it carries only what ApiResponseBase declares.
 */
package ltd.deepblue.eip.http.response.reimburse;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetReimburseDetailResponse extends ApiResponseBase {
}
