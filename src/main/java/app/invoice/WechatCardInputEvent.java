package app.invoice;

import java.util.List;

import ltd.deepblue.eip.http.model.wechat.InvoiceVerifyInfo;

/**
 * Event: the invoice cards the user picked in the WeChat card package, to be imported.
 */
public class WechatCardInputEvent {
    public List<InvoiceVerifyInfo> verifyInfos;

    public List<InvoiceVerifyInfo> getVerifyInfos() {
        return verifyInfos;
    }
}
