/*
 * Holds a single selected index over the invoice-title rows. The click listener set in init stores
 * the tapped position and redraws everything. convert then marks the row whose adapter position
 * equals that index.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview.invoicetitle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import invoice.tree.InvoiceHeaderNode
import ltd.deepblue.eip.R

/**
 * Single-choice list of invoice titles: a tap moves the selection ([mSelectIndex]) to that row.
 */
class InvoiceTitleSelectAdapter(data: List<InvoiceHeaderNode>) :
    BaseQuickAdapter<InvoiceHeaderNode, BaseViewHolder>(R.layout.item_invoice_title_select, data) {

    /**
     * Starts at 0, so the first title is selected before any tap; callers may set it to preselect
     * another row.
     */
    var mSelectIndex = 0

    init {
        setOnItemClickListener { _, _, position ->
            mSelectIndex = position
            // A full redraw is needed so the previously selected row also turns back to
            // unselected.
            notifyDataSetChanged()
        }
    }

    override fun convert(helper: BaseViewHolder, item: InvoiceHeaderNode) {
        val title = item.invoiceTitle
        helper.setText(R.id.tv_title_name, title.Name)
        // A null taxpayer code is shown as empty text, so a recycled row does not keep an old
        // code.
        helper.setText(R.id.tv_title_tax_code, title.TaxpayerCode ?: "")
        helper.setImageResource(
            R.id.iv_title_select,
            if (helper.adapterPosition == mSelectIndex) R.drawable.eip_ic_title_selected else R.drawable.eip_ic_title_unselected
        )
    }
}
