/*
 * Sends the local DbVersion together with one TimespanDatas entry per table, each giving the
 * newest UpdatedAt already synced.
 */
package ltd.deepblue.eip.http.request.ticketoffline;

import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class TicketOfflineRequest extends BaseRequest {
    public int DbVersion;
    public List<TimespanDatas> TimespanDatas;
}
