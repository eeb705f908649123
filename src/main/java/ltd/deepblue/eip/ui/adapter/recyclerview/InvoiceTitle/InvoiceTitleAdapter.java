package ltd.deepblue.eip.ui.adapter.RecyclerView.InvoiceTitle;

import O00000o.O00000oo.O000000o.O000000o_2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.util.DensityUtil;
import ltd.deepblue.eip.http.model.InvoiceTitle.InvoiceTitleModel;
import ltd.deepblue.eip.ui.activity.InvoiceTitle.InvoiceTitleListActivity;
import ltd.deepblue.eip.ui.adapter.entity.invoicetitle.InvoiceTitleItem;
import ltd.deepblue.eip.ui.adapter.entity.invoicetitle.InvoiceTitleListItem;
import ltd.deepblue.print.R;

/**
 * Only item type 1 has a layout. Type 1 items that are not InvoiceTitleItem are left unbound.
 */
public class InvoiceTitleAdapter extends BaseMultiItemQuickAdapter<InvoiceTitleListItem, BaseViewHolder> {

    public InvoiceTitleAdapter(List<InvoiceTitleListItem> data) {
        super(data);
        addItemType(1, R.layout.layout_invoice_title_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final InvoiceTitleListItem item) {

        switch (item.getItemType()) {
            case 1:

                if (item instanceof InvoiceTitleItem) {

                    final InvoiceTitleItem invoiceTitleItem = (InvoiceTitleItem) item;
                    final InvoiceTitleModel model = invoiceTitleItem.model;

                    helper.setText(R.id.tv_name, model.Name);

                    int useType = model.UseType;
                    // Only UseType 0 and 1 are handled. Any other value leaves tvType, view_line
                    // and the row height as the recycled view last had them.
                    switch (useType) {

                        case 0:
                            helper.setText(R.id.tvType, "税号：" + model.getTaxpayerCode());
                            // In this adapter library, setGone(id, true) makes the view VISIBLE
                            // and false makes it GONE.
                            helper.setGone(R.id.view_line, true);
                            // The height goes into the recycled view's own layout params, so every
                            // branch must set it. For example, 108 dp is 324 px at density 3.
                            helper.itemView.getLayoutParams().height = DensityUtil.dp2px(App.getAppContext(), 108);
                            helper.itemView.requestLayout();
                            break;
                        case 1:
                            // A default personal title shows no type text.
                            if (!model.isDefault()) {
                                helper.setText(R.id.tvType, R.string.eip_person);
                            } else {
                                helper.setText(R.id.tvType, "");
                            }

                            // position comes from the item, not from the adapter. Only position 0
                            // gets the divider and the taller 108 dp row; the rest are 72 dp.
                            if (invoiceTitleItem.position == 0) {
                                helper.setVisible(R.id.view_line,true);
                                helper.itemView.getLayoutParams().height = DensityUtil.dp2px(App.getAppContext(), 108);
                                helper.itemView.requestLayout();
                            } else {
                                // setVisible(false) makes the line INVISIBLE, so it still takes up
                                // space, unlike the GONE used for enterprise rows.
                                helper.setVisible(R.id.view_line,false);
                                helper.itemView.getLayoutParams().height = DensityUtil.dp2px(App.getAppContext(), 72);
                                helper.itemView.requestLayout();
                            }

                            break;
                    }

                    // setGone(true) shows the enterprise badge; other titles hide it.
                    if (model.isEnterpriseInvoiceTitle()) {
                        helper.setGone(R.id.iv_enterprise, true);
                    } else {
                        helper.setGone(R.id.iv_enterprise, false);
                    }

                    if (model.isDefault()) {
                        helper.setVisible(R.id.iv_default, true);
                    } else {
                        helper.setVisible(R.id.iv_default, false);
                    }

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            O000000o_2.O00000Oo("====", invoiceTitleItem.position);

                            // open the detail page with the whole list and the clicked position
                            O00000o.O000000o.O000000o.O000000o.O00000o.O000000o_2 request = O00000o.O000000o.O000000o.O000000o.O00000oO.O000000o_2.O00000Oo()
                                    .O000000o("/App/InvoiceTitle/Detail");
                            // Sends the whole adapter list, and the item's position indexes into
                            // it on the detail page.
                            request.O000000o("mList", getData());
                            request.O000000o("position", invoiceTitleItem.position);
                            // NEW_TASK lets the start succeed from a non-Activity context.
                            request.O00000o0(Intent.FLAG_ACTIVITY_NEW_TASK);
                            request.O000000o(v.getContext());
                        }
                    });

                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Context context = v.getContext();
                            if (context instanceof InvoiceTitleListActivity) {
                                ((InvoiceTitleListActivity) context).onItemLongClick(invoiceTitleItem.position);
                            }
                            // Unconsumed, so a click may still follow the long press.
                            return false;
                        }
                    });
                }
                break;

        }
    }

}
