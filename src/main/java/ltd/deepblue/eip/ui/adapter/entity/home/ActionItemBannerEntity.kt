package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.UIActionItem

class ActionItemBannerEntity(data: UIActionItem) : HomeEntity2() {
    init {
        // Banner variant of the action item, type 35.
        itemType = 35
    }
    var item: UIActionItem = data
}
