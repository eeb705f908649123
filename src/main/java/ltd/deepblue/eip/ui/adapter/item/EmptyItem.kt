/*
 * Carries no data and only sets its itemType to 4.
 */
package ltd.deepblue.eip.ui.adapter.item

class EmptyItem : BaseItem() {

    init {
        itemType = 4
    }
}
