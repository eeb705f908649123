/*
 * Reply type with no fields of its own beyond ApiResponseBase's.
 */
package ltd.deepblue.eip.http.response.message;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class MarkReadResponse extends ApiResponseBase {
}
