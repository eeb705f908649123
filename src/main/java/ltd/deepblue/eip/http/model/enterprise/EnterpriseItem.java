/*
 * Holds an enterprise's id and name, with its reimbursement settings nested in EnterpriseConfig:
 * vendor id, code and action parameter.
 */
package ltd.deepblue.eip.http.model.enterprise;

import java.io.Serializable;

/**
 * An enterprise as the server sends it, with its reimbursement config.
 */
public class EnterpriseItem implements Serializable {
    public String EnterpriseId;
    public String EnterpriseName;
    /**
     * Has no default, so it is null until filled.
     */
    public EnterpriseConfig Config;

    public String getEnterpriseId() {
        return EnterpriseId;
    }

    public String getEnterpriseName() {
        return EnterpriseName;
    }

    public EnterpriseConfig getConfig() {
        return Config;
    }

    public static class EnterpriseConfig implements Serializable {
        public String ReimVendorId;
        public String ReimCode;
        public String ReimActionParameter;

        public String getReimActionParameter() {
            return ReimActionParameter;
        }
    }
}
