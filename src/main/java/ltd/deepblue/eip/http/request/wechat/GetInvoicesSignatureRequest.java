/*
 * Carries the WechatAppId that the signature is requested for; the field has no setter.
 */
package ltd.deepblue.eip.http.request.wechat;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetInvoicesSignatureRequest extends BaseRequest {
    public String WechatAppId;
}
