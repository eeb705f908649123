/*
 * Holds a nullable MomentItem that outside code may read but not assign.
 */
package ltd.deepblue.eip.ui.adapter.item

import ltd.deepblue.eip.http.model.config.MomentItem

class MomentOnlyItem : BaseItem() {

    var moment: MomentItem? = null
        private set
}
