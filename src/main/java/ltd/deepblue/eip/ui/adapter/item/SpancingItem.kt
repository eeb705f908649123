/*
 * Carries a spancingName string and tags itself with itemType 5.
 */
package ltd.deepblue.eip.ui.adapter.item

class SpancingItem(val spancingName: String) : BaseItem() {

    init {
        itemType = 5
    }
}
