package ltd.deepblue.eip.http.response.wechat;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetInvoicesSignatureResponse extends ApiResponseBase {
}
