package ltd.deepblue.eip.http.model.wechat;

import java.io.Serializable;

/**
 * One invoice card the user picked in the WeChat card package, as WeChat's cardItemList carries it.
 */
public class InvoiceVerifyInfo implements Serializable {
    public String card_id;
    public String encrypt_code;
    public String app_id;

    @Override
    public String toString() {
        return "InvoiceVerifyInfo{card_id=" + card_id + ", encrypt_code=" + encrypt_code + ", app_id=" + app_id + "}";
    }
}
