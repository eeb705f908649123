/*
 * Lists UIActionItem config entries with the item_reimburse_app layout. Each row shows the item's
 * Name and Image. A tap goes through LoginRequiredClickListener, which calls onValidClick, and
 * then to InvoiceListRenderer's shared action handler.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.utils.LoginRequiredClickListener;
import ltd.deepblue.eip.utils.glide.ImageLoader;

/**
 * Grid of the enterprise's apps (config items): icon, name and an unread count, hidden until set.
 * A tap runs the item's action for a signed-in user.
 */
public class ReceiveInvoiceAdapter extends BaseQuickAdapter<UIActionItem, BaseViewHolder> {
    /**
     * Stored and returned for callers; convert does not read it.
     */
    private String headerTitle;

    public ReceiveInvoiceAdapter(List<UIActionItem> data) {
        super(R.layout.item_reimburse_app, data);
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UIActionItem item) {
        helper.setText(R.id.tv_app_name, item.Name);
        // Only the name, icon and tap are bound here; convert sets nothing else on the row.
        ImageLoader.load((ImageView) helper.getView(R.id.iv_app_icon), item.Image);
        helper.itemView.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(android.view.View v) {
                // The same action handler serves the banner and the reimburse home grid, so an
                // item acts alike wherever it shows.
                InvoiceListRenderer.INSTANCE.onActionItemClick(item, v);
            }
        });
    }
}
