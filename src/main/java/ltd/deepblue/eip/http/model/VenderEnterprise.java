package ltd.deepblue.eip.http.model;

import java.io.Serializable;

/**
 * An enterprise the user can reimburse to (its id and name).
 */
public class VenderEnterprise implements Serializable {
    public String EnterpriseId;
    public String EnterpriseName;

    public VenderEnterprise() {
    }

    public VenderEnterprise(String enterpriseId, String enterpriseName) {
        EnterpriseId = enterpriseId;
        EnterpriseName = enterpriseName;
    }
}
