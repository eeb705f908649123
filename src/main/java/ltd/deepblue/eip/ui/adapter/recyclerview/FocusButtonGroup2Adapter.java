/*
 * Shows UIActionItem buttons with a name and an image. A click logs an analytics "click" event
 * labelled eventName + "-" + item.Name and then passes the item to
 * InvoiceListRenderer.onActionItemClick. An item with ActionType 2 and Code "taxMoment" also opens
 * TaxMomentActivity through ARouter, carrying the momentItems given to the constructor.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceListRenderer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.config.MomentItem;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.utils.glide.ImageLoader;

/**
 * 常用操作适配器
 */
public class FocusButtonGroup2Adapter extends BaseQuickAdapter<UIActionItem, BaseViewHolder> {

    /**
     * Set by the owner before clicks happen. If it is left null, Java string concatenation gives
     * labels such as "null-Scan".
     */
    public String eventName;

    private final List<MomentItem> momentItems;

    public FocusButtonGroup2Adapter(@Nullable List<UIActionItem> data, List<MomentItem> momentItems) {
        super(R.layout.item_fragment_home_recyclerview_focus_button_group2_item, data);
        this.momentItems = momentItems;
    }

    @Override
    protected void convert(BaseViewHolder helper, UIActionItem item) {
        helper.setText(R.id.mTextView, item.Name);
        ImageView imageView = helper.getView(R.id.mImageView);
        ImageLoader.load(imageView, item.Image);


        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(v.getContext(), "click", eventName + "-" + item.Name);
                // This route runs in addition to the general onActionItemClick below, not instead
                // of it.
                if (item.ActionType == 2 && "taxMoment".equals(item.Code)) {
                    ARouter
                            .getInstance()
                            .build("/App/Family/TaxMomentActivity")
                            .withObject("momentItems", momentItems)
                            .navigation();
                }

                //全局跳转
                InvoiceListRenderer.onActionItemClick(item, v);

            }
        });

    }
}
