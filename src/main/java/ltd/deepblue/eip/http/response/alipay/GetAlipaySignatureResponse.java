/*
 * Answer whose only added field is a single Data string.
 */
package ltd.deepblue.eip.http.response.alipay;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetAlipaySignatureResponse extends ApiResponseBase {
    public String Data;

}
