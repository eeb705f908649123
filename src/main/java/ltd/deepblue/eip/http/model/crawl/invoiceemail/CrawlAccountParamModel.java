/*
 * Carries what is kept for one bound account: login account, password, an extra parameter, cookies
 * and a token. Each is a plain string behind a getter and setter. Being Serializable, the whole
 * object can be passed between components in one piece.
 */
package ltd.deepblue.eip.http.model.crawl.invoiceemail;

import java.io.Serializable;

/**
 * Login parameters saved on the device for a bound mailbox or crawl account.
 */
public class CrawlAccountParamModel implements Serializable {
    private String Account;
    private String Password;
    private String OtherParam;
    private String Cookies;
    private String Token;

    public CrawlAccountParamModel() {
    }

    /**
     * Sets only the password and the extra parameter; account, cookies and token stay null until
     * their setters are called.
     */
    public CrawlAccountParamModel(String password, String otherParam) {
        this.Password = password;
        this.OtherParam = otherParam;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getOtherParam() {
        return OtherParam;
    }

    public void setOtherParam(String otherParam) {
        OtherParam = otherParam;
    }

    public String getCookies() {
        return Cookies;
    }

    public void setCookies(String cookies) {
        Cookies = cookies;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
