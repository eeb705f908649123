package ltd.deepblue.eip.http.request.message;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class MarkReadRequest extends BaseRequest {
}
