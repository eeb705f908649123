package ltd.deepblue.eip.http.response.invoice;

import java.io.Serializable;

public class UserEnterpriseInfo implements Serializable {
    public String DefaultEnterpriseId;

    public String getDefaultEnterpriseId() {
        return DefaultEnterpriseId;
    }

    public void setDefaultEnterpriseId(String defaultEnterpriseId) {
        DefaultEnterpriseId = defaultEnterpriseId;
    }

    /** Whether the enterprise has connected its bookkeeping system (sync states are shown). */
    public boolean IsJoinedFangXin;

    public boolean isJoinedFangXin() {
        return IsJoinedFangXin;
    }
}
