package ltd.deepblue.eip.http.model.wechat;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class InvoiceVerifyResult extends ApiResponseBase {
}
