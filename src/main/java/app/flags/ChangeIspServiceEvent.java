package app.flags;

import java.io.Serializable;

/**
 * Event: the server handed a new token because the user joined or left an enterprise, which moves
 * the account to the named service.
 */
public class ChangeIspServiceEvent implements Serializable {
    private boolean isJoinedEnterprise;
    private String ispName;

    public ChangeIspServiceEvent(boolean isJoinedEnterprise, String ispName) {
        this.isJoinedEnterprise = isJoinedEnterprise;
        this.ispName = ispName;
    }

    public boolean isJoinedEnterprise() {
        return isJoinedEnterprise;
    }

    public String getIspName() {
        return ispName;
    }

    public void setIspServer(boolean isJoinedEnterprise) {
        this.isJoinedEnterprise = isJoinedEnterprise;
    }

    public void setServerName(String ispName) {
        this.ispName = ispName;
    }
}
