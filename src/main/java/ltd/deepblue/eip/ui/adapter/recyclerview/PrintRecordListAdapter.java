/*
 * Binds each print record to one list row showing its creation date, amount, invoice count and
 * printed state, and wires the row to two gestures. A tap sends the record through ARouter to the
 * print preview page. A long press hands the record to InvoicePrintListHistoryActivity when that
 * activity hosts the list.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ltd.deepblue.eip.http.model.invoice.PrintRecord;
import ltd.deepblue.eip.ui.activity.InvoicePrintListHistoryActivity;
import ltd.deepblue.eip.utils.DateUtils;
import ltd.deepblue.print.R;
import logging.Logger;

public class PrintRecordListAdapter extends BaseQuickAdapter<PrintRecord, BaseViewHolder> {

    public PrintRecordListAdapter(List<PrintRecord> data) {
        super(R.layout.item_recyclerview_print_list, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, final PrintRecord record) {

        helper.setText(R.id.tv_print_list_create_time, DateUtils.formatDate(record.getCreateTime(), "%d年%d月%d日"));
        SpannableStringBuilder builder = new SpannableStringBuilder("￥" + record.FAmount);
        // The span covers only index 0 to 1, which is the currency sign, so for an amount of 12.5
        // the text "￥12.5" shows a sign at 65% size beside full-size digits.
        builder.setSpan(new RelativeSizeSpan(0.65f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_money, builder);
        helper.setText(R.id.tv_invoice_count, record.getCount() + "张发票");
        TextView tv_print_status = helper.getView(R.id.tv_print_status);

        // Both branches set the text and the colour because rows are recycled; setting only one
        // would leave a reused row showing the previous record's colour.
        if (record.HadPrint) {
            tv_print_status.setTextColor(((helper.itemView.getContext().getResources().getColor(R.color.eip_already_printed))));
            tv_print_status.setText("已打印");
        } else {
            tv_print_status.setText("未打印");
            tv_print_status.setTextColor(((helper.itemView.getContext().getResources().getColor(R.color.eip_not_printed))));
        }

        // The listeners are set again on every bind, so the captured record is the one now shown
        // and not one from an earlier use of this row.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.log("====", record);

                // open the print preview page for this record
                ARouter.getInstance().build("/App/Invoice/PreviewPrintingActivity")
                        .withObject("mPrintRecord", record)
                        .navigation();
            }
        });

        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Context context = v.getContext();
                // The long press is consumed only inside InvoicePrintListHistoryActivity, whose
                // handler receives this row's record; the cast is guarded by the type check.
                if (context instanceof InvoicePrintListHistoryActivity) {
                    ((InvoicePrintListHistoryActivity) context).onItemLongClick(record);
                    return true;
                }

                // In any other host, returning false leaves the long press unconsumed, so releasing
                // the touch may still run the click listener above.
                return false;
            }
        });
    }

}
