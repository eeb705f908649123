package ltd.deepblue.eip.http.request.spider;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class BindCrawlAccountRequest extends BaseRequest {
    /** The platform login to bind; empty releases the platform's bound account. */
    public String Account;
    public String Code;

    public void setCode(String code) {
        Code = code;
    }

}
