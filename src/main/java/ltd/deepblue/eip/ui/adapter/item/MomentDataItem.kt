/*
 * Holds one replaceable MomentItem and tags itself with itemType 8.
 */
package ltd.deepblue.eip.ui.adapter.item

import ltd.deepblue.eip.http.model.config.MomentItem

class MomentDataItem(data: MomentItem) : BaseItem() {
    var moment = data

    init {
        itemType = 8
    }
}
