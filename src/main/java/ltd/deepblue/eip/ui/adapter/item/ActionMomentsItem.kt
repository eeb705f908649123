/*
 * Pairs a UIActionItem with a list of MomentItem entries, tagged with itemType 23.
 */
package ltd.deepblue.eip.ui.adapter.item

import ltd.deepblue.eip.http.model.config.MomentItem
import ltd.deepblue.eip.http.model.config.UIActionItem

class ActionMomentsItem(val action: UIActionItem, val moments: ArrayList<MomentItem>) : BaseItem() {

    init {
        itemType = 23
    }

}
