package ltd.deepblue.eip.http.request.ticketoffline;

import java.io.Serializable;

/**
 * A table of the local database and the UpdatedAt of its newest synced row.
 */
public class TimespanDatas implements Serializable {
    public String TableName;
    public String UpdatedAt;
}
