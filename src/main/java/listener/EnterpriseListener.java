package listener;

import ltd.deepblue.eip.http.model.enterprise.EnterpriseModel;

public interface EnterpriseListener {
    /**
     * Called with the enterprise model that the caller has obtained.
     */
    void onEnterprise(EnterpriseModel model);
}
