package ltd.deepblue.eip.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * A family: its id and its members.
 */
public class FamilyModel implements Serializable {
    public String Id;
    public List<FamilyMember> Members;
    /** For an invitation: who invited the user. */
    public String InviterName;
    public String InviterPictureIcon;

    public String getId() {
        return Id;
    }

    public List<FamilyMember> getMembers() {
        return Members;
    }
}
