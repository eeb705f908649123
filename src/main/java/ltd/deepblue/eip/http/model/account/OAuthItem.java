package ltd.deepblue.eip.http.model.account;

/**
 * One third-party account kind as Account/GetAuths lists it: OAuthType 0 WeChat, 1 QQ, 2 Alipay.
 */
public class OAuthItem {
    public int OAuthType;
    public boolean IsBind;
    public String NickName;
}
