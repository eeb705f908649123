package ltd.deepblue.eip.http.response.config;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.model.config.MomentItem;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.model.invoice.HomeInvoiceTable;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.push.model.UIMessage;

/**
 * What a home or tax page shows: its config item, the moments by kind, this month's invoice
 * summary and the last messages.
 */
public class HomeResponese1 extends ApiResponseBase {
    public UIActionItem uiActionItem;
    public List<MomentItem> taxListMomentItem = new ArrayList<>();
    public List<MomentItem> hotListMomentVideoItem = new ArrayList<>();
    public List<MomentItem> recommendListMomentItem = new ArrayList<>();
    public HomeInvoiceTable homeInvoiceTable;
    public List<UIMessage> listUIMessage = new ArrayList<>();

    /**
     * Put together on the device from answers that already succeeded, so it counts as a success.
     */
    public HomeResponese1() {
        ResCode = 1000;
    }
}
