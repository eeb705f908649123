package ltd.deepblue.eip.http.response.config;

import java.util.List;

import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

/**
 * The receive-invoice page's configuration: Data[0].Childs are its tabs, each tab's Childs its channels.
 */
public class GetReceiveInvoiceUIConfigs extends ApiResponseBase {
    public List<UIActionItem> Data;
}
