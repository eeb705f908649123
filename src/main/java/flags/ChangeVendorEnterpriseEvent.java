package flags;

import ltd.deepblue.eip.http.model.VenderEnterprise;

/**
 * Event: the user picked (joined) another enterprise to reimburse to.
 */
public class ChangeVendorEnterpriseEvent {
    public final VenderEnterprise enterprise;

    public ChangeVendorEnterpriseEvent(VenderEnterprise enterprise) {
        this.enterprise = enterprise;
    }
}
