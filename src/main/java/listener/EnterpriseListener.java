/*
 * Listener that receives one EnterpriseItem per call to onEnterprise.
 */
package listener;

import ltd.deepblue.eip.http.model.enterprise.EnterpriseItem;

public interface EnterpriseListener {
    void onEnterprise(EnterpriseItem model);
}
