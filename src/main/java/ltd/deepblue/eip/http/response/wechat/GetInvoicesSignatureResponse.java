/*
 * Reply that carries five strings: AppId, timestamp, NonceStr, signType and cardSign.
 */
package ltd.deepblue.eip.http.response.wechat;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetInvoicesSignatureResponse extends ApiResponseBase {
    public String AppId;
    public String timestamp;
    public String NonceStr;
    public String signType;
    public String cardSign;
}
