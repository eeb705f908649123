package ltd.deepblue.eip.http.model;

import java.io.Serializable;

/**
 * A member of the user's family.
 */
public class FamilyMember implements Serializable {
    public String UserId;
    public String NickName;
    /** 0 once the member has joined; other values while the invitation is pending. */
    public int JoinStatus;

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }
}
