package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.UIActionItem

class ActionItemBannerEntity(data: UIActionItem) : HomeEntity2() {
    init {
        // Banner of the action item's children, type 6.
        itemType = 6
    }
    var item: UIActionItem = data
}
