/*
 * A linear layout that inflates one row per string and keeps at most one row marked selected.
 * fillItems adds the rows and wires each click to selectItem and then the listener. selectItem
 * walks every child and pushes the selected state down through all of its descendants, so views
 * that react to the selected state can highlight the chosen row.
 */
package ltd.deepblue.eip.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import kotlin.jvm.JvmOverloads
import ltd.deepblue.eip.R

class SearchLayout @JvmOverloads constructor(
    aContext: Context,
    aAttrs: AttributeSet? = null,
    aDefStyleAttr: Int = 0
) : LinearLayoutCompat(aContext, aAttrs, aDefStyleAttr) {
    internal var mList: List<String>? = null
    var mOnItemClickListener: OnItemClickListener? = null

    private fun createItemView(aInflater: LayoutInflater, aContent: String): View {
        // attachToRoot is false, so the row takes this layout's parameters but is added only by
        // the addView call in fillItems.
        val inflate = aInflater.inflate(R.layout.item_mul_item, this, false)
        (inflate.findViewById(R.id.btn_content) as TextView).text = aContent
        return inflate
    }

    fun fillItems(aContentList: List<String>) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for ((index, item) in aContentList.withIndex()) {
            val inflate = createItemView(inflater, item)
            addView(inflate)

            // Each lambda captures its own index, so a click selects that row and reports the
            // position, the row view and its string.
            inflate.setOnClickListener { _: View ->
                selectItem(index)
                mOnItemClickListener?.onItemClick(index, inflate, item)
            }
        }
        // 首次自动选中第一个
        selectItem(0)
    }

    fun selectItem(aIndex: Int) {
        // An index outside 0 until childCount, such as 0 on an empty layout, leaves every child
        // unselected.
        for (index in 0 until this.childCount) {
            val child = getChildAt(index)
            if (index == aIndex) {
                setSelectedRecursive(child, true)
            } else {
                setSelectedRecursive(child, false)
            }
        }
    }

    private fun setSelectedRecursive(aView: View, aIsSelected: Boolean) {
        if (aView is ViewGroup) {
            aView.isSelected = aIsSelected
            // 如果是视图组，则递归设置其所有子视图的选中状态
            for (index in 0 until aView.childCount) {
                setSelectedRecursive(aView.getChildAt(index), aIsSelected)
            }
        } else {
            aView.isSelected = aIsSelected
            if (aView is TextView) {
                aView.isSelected = aIsSelected
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(aIndex: Int, aView: View, aContent: String)
    }
}
