/*
 * Answer adding HasPower, a primitive flag that stays false unless set.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetMembershipPowerResponse extends ApiResponseBase {
    public boolean HasPower;

}
