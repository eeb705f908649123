/*
 * A home entity that carries no item; its itemType is -2, the only negative type here.
 */
package ltd.deepblue.eip.ui.adapter.entity.home

class PlaceholderEntity() : HomeEntity2() {
    init {
        itemType = -2
    }
}
