package ltd.deepblue.eip.http.model;

import java.io.Serializable;

/**
 * A member of the user's family.
 */
public class FamilyMember implements Serializable {
    public String UserId;
    public String NickName;
}
