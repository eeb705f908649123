/*
 * Shows the reimburse home as one list of mixed rows keyed by itemType. Only two kinds are bound
 * in convert: action cells (type 1) and the header text (type 2). Dividers (3) and the footer (4)
 * are static layouts. Action cells reuse item_reimburse_app and hand taps to InvoiceListRenderer.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ltd.deepblue.eip.R
import ltd.deepblue.eip.ui.adapter.entity.home.ActionItemGridEntity
import ltd.deepblue.eip.ui.adapter.entity.home.AddInvoiceEntity
import ltd.deepblue.eip.ui.adapter.entity.home.HomeEntity2
import ltd.deepblue.eip.utils.glide.ImageLoader

/**
 * The reimburse home: the add-invoice header, dividers, a grid of actions (type 1, each run by its
 * ActionType and Code) and the footer.
 */
class ReimburseHomeAdapter(data: MutableList<HomeEntity2>) : BaseMultiItemQuickAdapter<HomeEntity2, BaseViewHolder>(data) {

    init {
        // Type 1 uses the same layout as ReceiveInvoiceAdapter's grid, which is why the unread
        // badge must be hidden on bind.
        addItemType(1, R.layout.item_reimburse_app)
        addItemType(2, R.layout.item_reimburse_home_header)
        addItemType(3, R.layout.item_reimburse_home_divider)
        addItemType(4, R.layout.item_reimburse_home_footer)
    }

    override fun convert(helper: BaseViewHolder, item: HomeEntity2) {
        when (item.itemType) {
            1 -> {
                val action = (item as ActionItemGridEntity).item
                helper.setText(R.id.tv_app_name, action.Name)
                // Passing false to setGone hides the unread badge, so no stale count shows on a
                // recycled cell.
                helper.setGone(R.id.tv_unread_count, false)
                ImageLoader.load(helper.getView<ImageView>(R.id.iv_app_icon), action.Image)
                helper.itemView.setOnClickListener { InvoiceListRenderer.onActionItemClick(action, it) }
            }
            // Types 3 and 4 need no binding, so no other type has a branch.
            2 -> helper.setText(R.id.tv_reimburse_home_header, (item as AddInvoiceEntity).text)
        }
    }

    /** Draws the rows again from the items held. */
    fun refreshItems() {
        // Redraws every row without changing the list, e.g. after the items' fields were edited in
        // place.
        notifyDataSetChanged()
    }
}
