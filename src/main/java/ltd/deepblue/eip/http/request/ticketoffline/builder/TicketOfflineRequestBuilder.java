/*
 * Fluent builder for TicketOfflineRequest. DbVersion and TimespanDatas each assign one field and
 * return the builder, so the calls can be chained in any order before build.
 */
package ltd.deepblue.eip.http.request.ticketoffline.builder;

import java.util.List;

import ltd.deepblue.eip.http.request.ticketoffline.TicketOfflineRequest;
import ltd.deepblue.eip.http.request.ticketoffline.TimespanDatas;

public class TicketOfflineRequestBuilder {
    private final TicketOfflineRequest request = new TicketOfflineRequest();

    public TicketOfflineRequestBuilder DbVersion(int dbVersion) {
        request.DbVersion = dbVersion;
        return this;
    }

    public TicketOfflineRequestBuilder TimespanDatas(List<TimespanDatas> timespanDatas) {
        request.TimespanDatas = timespanDatas;
        return this;
    }

    /**
     * Returns the single wrapped request, so calling build twice gives the same object; the
     * TimespanDatas list is kept by reference, not copied.
     */
    public TicketOfflineRequest build() {
        return request;
    }
}
