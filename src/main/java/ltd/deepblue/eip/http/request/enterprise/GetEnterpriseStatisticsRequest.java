/*
 * Declares no members of its own, so an instance holds only what BaseRequest defines.
 */
package ltd.deepblue.eip.http.request.enterprise;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetEnterpriseStatisticsRequest extends BaseRequest {
}
