package ltd.deepblue.eip.http.request.alipay;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetAlipaySignatureRequest extends BaseRequest {
}
