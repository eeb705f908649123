/*
 * Groups a batch of StreamInfo entries under one TaskId. Streams starts as an empty ArrayList, so
 * entries can be appended without a null check.
 */
package ltd.deepblue.eip.http.requestmodel;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.model.StreamInfo;
import ltd.deepblue.eip.http.request.base.BaseRequest;

public class CreateInvoiceByPdfStreamsRequest extends BaseRequest {
    public String TaskId;
    public List<StreamInfo> Streams = new ArrayList<>();
    // 2 while a sync runs
    public int InvoiceProperty;

}
