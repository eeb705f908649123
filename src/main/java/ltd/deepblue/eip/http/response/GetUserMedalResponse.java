/*
 * Answer adding no fields; only ResCode, Msg and warnings apply.
 */
package ltd.deepblue.eip.http.response;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetUserMedalResponse extends ApiResponseBase {
}
