/*
 * Binds a flat list of invoice-title tree nodes to three row layouts chosen by item type, and
 * routes taps and long presses on title rows. setAllTitles supplies the list that the detail page
 * receives. Until it is called that list is empty, so it should be set before rows can be tapped.
 * Both gestures use a title row's index: the tap sends it as the position into that list, and the
 * long press passes it to the options menu of InvoiceTitleListActivity.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview.invoicetitle;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import invoice.tree.InvoiceGroupNode;
import invoice.tree.InvoiceItemNode;
import invoice.tree.InvoiceTreeNode;
import logging.Logger;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.utils.DensityUtils;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.ui.activity.invoicetitle.InvoiceTitleListActivity;
import ltd.deepblue.print.R;

/**
 * Rows: a group header (type 4) with the group's name and count, a group's continuation node
 * (type 6, no content) and one row per title (type 1). Type 1 items that are not InvoiceItemNode
 * are left unbound.
 */
public class InvoiceTitleAdapter extends BaseMultiItemQuickAdapter<InvoiceTreeNode, BaseViewHolder> {

    /**
     * Every title in list order; a title row's index points into it, and a tap hands it to the
     * detail page.
     */
    private List<InvoiceItemNode> allTitles = new ArrayList<>();

    /**
     * Each addItemType call maps a type value to a layout, so a node's getItemType picks which
     * layout the base adapter inflates.
     */
    public InvoiceTitleAdapter(List<InvoiceTreeNode> data) {
        super(data);
        addItemType(1, R.layout.layout_invoice_title_item);
        addItemType(InvoiceTreeNode.TYPE_4, R.layout.layout_invoice_title_group);
        addItemType(InvoiceTreeNode.TYPE_6, R.layout.layout_invoice_title_group_rest);
    }

    /**
     * The reference is stored, not copied, so a tap sends the caller's list as it stands at that
     * moment.
     */
    public void setAllTitles(List<InvoiceItemNode> allTitles) {
        this.allTitles = allTitles;
    }

    @Override
    protected void convert(BaseViewHolder helper, final InvoiceTreeNode item) {

        // Type 6 has its own layout but no case here, so its rows are inflated and left as the
        // layout draws them.
        switch (item.getItemType()) {
            case InvoiceTreeNode.TYPE_4:
                if (item instanceof InvoiceGroupNode) {
                    InvoiceGroupNode group = (InvoiceGroupNode) item;
                    // The group's normal flag picks between the two group-name strings.
                    helper.setText(R.id.tv_group_name, group.normal ? R.string.g1_invoice_title_group_normal : R.string.g1_invoice_title_group_person);
                    helper.setText(R.id.tv_group_count, String.valueOf(group.getCount()));
                }
                break;
            case 1:

                if (item instanceof InvoiceItemNode) {

                    final InvoiceItemNode invoiceTitleItem = (InvoiceItemNode) item;
                    final InvoiceTitleModel model = invoiceTitleItem.invoiceTitle;

                    helper.setText(R.id.tv_name, model.Name);

                    // UseType 0 gives a tall row with the taxpayer code. UseType 1 gives a tall
                    // row with a divider for index 0 and a 72 dp row without a divider for every
                    // later index.
                    int useType = model.UseType;
                    switch (useType) {

                        case 0:
                            helper.setText(R.id.tvType, "税号：" + model.getTaxpayerCode());
                            helper.setGone(R.id.view_line, true);
                            // LayoutParams.height is in pixels, so the dp value goes through
                            // dp2px, and requestLayout makes the new height take effect on the
                            // reused view.
                            helper.itemView.getLayoutParams().height = DensityUtils.dp2px(App.getAppContext(), 108);
                            helper.itemView.requestLayout();
                            break;
                        case 1:
                            // A default personal title shows an empty type label instead of the
                            // person string.
                            if (!model.isDefault()) {
                                helper.setText(R.id.tvType, R.string.eip_person);
                            } else {
                                helper.setText(R.id.tvType, "");
                            }

                            if (invoiceTitleItem.index == 0) {
                                helper.setVisible(R.id.view_line,true);
                                helper.itemView.getLayoutParams().height = DensityUtils.dp2px(App.getAppContext(), 108);
                                helper.itemView.requestLayout();
                            } else {
                                // setVisible(false) makes the divider invisible but keeps its
                                // space, unlike setGone.
                                helper.setVisible(R.id.view_line,false);
                                helper.itemView.getLayoutParams().height = DensityUtils.dp2px(App.getAppContext(), 72);
                                helper.itemView.requestLayout();
                            }

                            break;
                    }

                    // With this adapter's base library, setGone(id, true) shows the view and
                    // setGone(id, false) removes it from layout, so the enterprise icon appears
                    // only for enterprise titles.
                    if (model.isEnterpriseInvoiceTitle()) {
                        helper.setGone(R.id.iv_enterprise, true);
                    } else {
                        helper.setGone(R.id.iv_enterprise, false);
                    }

                    // The default badge is toggled with setVisible, so a non-default row keeps the
                    // badge's space empty.
                    if (model.isDefault()) {
                        helper.setVisible(R.id.iv_default, true);
                    } else {
                        helper.setVisible(R.id.iv_default, false);
                    }

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.d("====", invoiceTitleItem.index);

                            // open the detail page with the whole list and the clicked position
                            // Sends every title, and the item's index points into that list on
                            // the detail page.
                            ARouter.getInstance().build("/App/InvoiceTitle/Detail")
                                    .withObject("mList", allTitles)
                                    .withInt("position", invoiceTitleItem.index)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .navigation(v.getContext());
                        }
                    });

                    // Only InvoiceTitleListActivity offers the options menu, and the index tells
                    // it which title was pressed.
                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Context context = v.getContext();
                            if (context instanceof InvoiceTitleListActivity) {
                                ((InvoiceTitleListActivity) context).showOptionsMenu(invoiceTitleItem.index);
                                return true;
                            }
                            // Unconsumed when no menu is shown, so a click may still follow the long press.
                            return false;
                        }
                    });
                }
                break;

        }
    }

}
