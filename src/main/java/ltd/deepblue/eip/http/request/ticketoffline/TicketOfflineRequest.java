package ltd.deepblue.eip.http.request.ticketoffline;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class TicketOfflineRequest extends BaseRequest {
}
