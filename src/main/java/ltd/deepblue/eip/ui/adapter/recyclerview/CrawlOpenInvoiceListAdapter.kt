/*
 * Shows crawled invoice entries as a selectable list, where each row's checkbox image follows the
 * entry's isSelected flag. Tapping a row flips that flag, redraws the list and tells
 * checkChangedListener. The selection helpers collect entries without sub-items, and
 * calculateTotalAmount can sum them.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.math.BigDecimal

import ltd.deepblue.eip.R
import ltd.deepblue.eip.ui.adapter.entity.invoice.CrawlOpenInvoiceMultiEntity
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity
import ltd.deepblue.eip.utils.glide.ImageLoader

class CrawlOpenInvoiceListAdapter(data: MutableList<CrawlOpenInvoiceMultiEntity>?) :
    BaseQuickAdapter<CrawlOpenInvoiceMultiEntity, BaseViewHolder>(
        R.layout.item_recycler_view_to_invoice, data
    ) {

    /**
     * When this is null, a selection change still redraws the list, but no one is notified.
     */
    var checkChangedListener: CheckChangedListener? = null

    interface CheckChangedListener {
        fun onCheckChanged()
    }

    /**
     * The flag is flipped before notifyDataSetChanged so that convert redraws the checkbox with
     * the new state. The listener is called last, when the change is already visible.
     */
    private fun onItemClick(
        item: CrawlOpenInvoiceMultiEntity,
        ar: CrawlOpenInvoiceListAdapter,
        v: View
    ) {
        item.isSelected = !item.isSelected
        ar.notifyDataSetChanged()
        checkChangedListener?.onCheckChanged()
    }

    /**
     * Starts from zero, so an empty list returns 0; otherwise each invoice amount is wrapped in a
     * BigDecimal and added, so amounts 12.5 and 7.5 give 20.0. Each element is cast to
     * CrawlOpenInvoiceMultiEntity.
     */
    fun calculateTotalAmount(list: List<InvoiceEntity>): BigDecimal {
        var amount = BigDecimal(0)
        list.forEach {
            amount = amount.add(BigDecimal((it as CrawlOpenInvoiceMultiEntity).invoice?.amount))
        }
        return amount
    }

    override fun convert(helper: BaseViewHolder,item: CrawlOpenInvoiceMultiEntity) {
        val btnSelect = helper.getView<ImageView>(R.id.btnSelect)
        if (item.isSelected) {
            ImageLoader.load(btnSelect, R.drawable.cb_choose_invoice_selected)
        } else {
            ImageLoader.load(btnSelect, R.drawable.cb_choose_invoice_normal)
        }

        // The checkbox and the whole row share one toggle, so a tap on either selects or deselects
        // the entry.
        btnSelect.setOnClickListener {
            onItemClick(item, this@CrawlOpenInvoiceListAdapter, it)
        }
        helper.itemView.setOnClickListener {
            onItemClick(item, this@CrawlOpenInvoiceListAdapter, it)
        }

        // Texts are set only when the entry has an invoice. The first ticket supplies the date and
        // the origin-destination route.
        item.invoice?.let { invoice ->
            helper.setText(R.id.tvTicketNumber, "客票号：${invoice.getTicketNumber()}")
            helper.setText(R.id.tvTicketDate, invoice.Tickets[0].Date)
            helper.setText(
                R.id.tvAirRange,
                invoice.Tickets[0].origin + "-" + invoice.Tickets[0].destination
            )
            helper.setText(R.id.tvFlightType, "南方航空")
            helper.setText(R.id.tvBusinessName, invoice.getBusinessName())
            helper.setText(R.id.tvUserName, invoice.getName())
            helper.setText(R.id.tvAmount, invoice.getAmount())
        }
    }

    /**
     * Entries with sub-items are left out here and in getSelectedItems.
     */
    fun getLeafItems(): List<InvoiceEntity> {
        val res = ArrayList<InvoiceEntity>()
        data.forEach {
            if (!it.hasSubItem()) {
                res.add(it)
            }
        }
        return res
    }

    fun getSelectedItems(): List<InvoiceEntity> {
        val res = ArrayList<InvoiceEntity>()
        data.forEach {
            if (!it.hasSubItem() && it.isSelected) {
                res.add(it)
            }
        }
        return res
    }

    /**
     * Marks every entry, including those with sub-items, and redraws once. checkChangedListener is
     * not called.
     */
    fun selectAll() {
        data.forEach {
            it.isSelected = true
        }
        notifyDataSetChanged()
    }

    fun deselectAll() {
        data.forEach {
            it.isSelected = false
        }
        notifyDataSetChanged()
    }

}
