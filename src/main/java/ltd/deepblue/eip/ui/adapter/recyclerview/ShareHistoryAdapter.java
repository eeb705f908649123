package ltd.deepblue.eip.ui.adapter.recyclerview;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.invoice.share.InvoiceShareItem;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.invoiceshare.InvoiceShare;

/**
 * One row per share: when it was made, how many invoices it holds and its state. A tap opens the
 * share's invoices (/App/ShareHistoryInvoice with the share id under "data").
 */
public class ShareHistoryAdapter extends BaseQuickAdapter<InvoiceShareItem, BaseViewHolder> {

    public ShareHistoryAdapter(List<InvoiceShareItem> data) {
        super(R.layout.item_share_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceShareItem item) {
        final InvoiceShare share = item.share;
        helper.setText(R.id.tv_share_time, share.CreateTime);
        helper.setText(R.id.tv_share_count, (share.InvoiceIds == null ? 0 : share.InvoiceIds.size()) + "张发票");
        helper.setText(R.id.tv_share_status, share.ShareStatusName);
        helper.itemView.setOnClickListener(v -> ARouter.getInstance()
                .build("/App/ShareHistoryInvoice")
                .withString("data", share.Id)
                .navigation());
    }
}
