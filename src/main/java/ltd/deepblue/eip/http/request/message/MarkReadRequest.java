package ltd.deepblue.eip.http.request.message;

import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class MarkReadRequest extends BaseRequest {
    public List<String> Ids;
    /** Marks every message up to this time (epoch milliseconds) read. */
    public Long UpdatedAt;
}
