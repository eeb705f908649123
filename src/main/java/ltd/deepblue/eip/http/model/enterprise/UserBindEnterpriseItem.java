package ltd.deepblue.eip.http.model.enterprise;

/**
 * An enterprise the signed-in user is bound to.
 */
public class UserBindEnterpriseItem extends EnterpriseItem {
    public boolean IsDefault;
    public boolean IsAdmin;

    public boolean getIsDefault() {
        return IsDefault;
    }

    public boolean getIsAdmin() {
        return IsAdmin;
    }
}
