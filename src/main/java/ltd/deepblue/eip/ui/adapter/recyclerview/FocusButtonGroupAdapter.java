/*
 * Shows UIActionItem buttons with an image, a name, an order-count badge and an extra indicator
 * image that appears only for Code "Didi". The badge count comes from OrderCountDao for the item's
 * Code and is shown only when the user is logged in and the count is above zero. Clicks go through
 * LoginRequiredClickListener, whose onValidClick logs an analytics event labelled eventName + "-"
 * + item.Name and forwards the item to InvoiceListRenderer.onActionItemClick.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceListRenderer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.dao.OrderCountDao;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.utils.LoginRequiredClickListener;
import ltd.deepblue.eip.utils.user.UserSession;

public class FocusButtonGroupAdapter extends BaseQuickAdapter<UIActionItem, BaseViewHolder> {

    public String eventName;

    public FocusButtonGroupAdapter(@Nullable List<UIActionItem> data) {
        super(R.layout.item_fragment_home_recyclerview_focus_button_group_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UIActionItem item) {
        helper.setText(R.id.mTextView, item.Name);
        ImageView imageView = helper.getView(R.id.mImageView);

        // Any exception while reading the count is printed and swallowed so the rest of the row
        // still binds. In that case the badge keeps whatever visibility the recycled view had.
        try {
            if (UserSession.getInstance().isLoggedIn()) {
                int orderCount = OrderCountDao.getOrderCount(item.Code);

                TextView textView1 = helper.getView(R.id.mOrderCount);

                // A count of 3 shows "3"; a count of 0 or below hides the badge.
                if (orderCount > 0) {
                    textView1.setText(String.valueOf(orderCount));
                    textView1.setVisibility(View.VISIBLE);
                } else {
                    textView1.setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.mOrderCount).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ImageView imageView1 = helper.getView(R.id.imageView11);
        ImageLoader.load(imageView, item.Image);
        // Visibility is set in both branches because recycled rows would otherwise keep the
        // indicator from an earlier "Didi" row.
        if ("Didi".equals(item.Code)) {
            imageView1.setVisibility(View.VISIBLE);
        } else {
            imageView1.setVisibility(View.GONE);
        }
        // Logging and navigation happen only in onValidClick; the conditions for calling it are
        // decided inside LoginRequiredClickListener.
        helper.itemView.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "click", eventName + "-" + item.Name);
                //全局跳转
                InvoiceListRenderer.onActionItemClick(item, view);
            }
        });

    }
}
