package ltd.deepblue.eip.http.response;

/**
 * The signed-in user's profile as the app keeps it.
 */
public class UserInfoModel extends UserItem {
    public String ApiVersion;
    public String ClientAppCode;
    /** The session token saved with the profile. */
    public String Token;

    public void setClientAppCode(String clientAppCode) {
        ClientAppCode = clientAppCode;
    }

    /** The user has an in-app invoice mailbox once the server gave one. */
    public boolean isOpenedEipMail() {
        return InvoiceEmail != null && !InvoiceEmail.isEmpty();
    }
}
