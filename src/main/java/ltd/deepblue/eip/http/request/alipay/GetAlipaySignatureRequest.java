/*
 * Request body carrying string parameters as a map named Dictionary.
 */
package ltd.deepblue.eip.http.request.alipay;

import java.util.Map;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetAlipaySignatureRequest extends BaseRequest {
    public Map<String, String> Dictionary;

}
