/*
 * Holds a replaceable list of UserTaskModel entries, tagged with itemType 25.
 */
package ltd.deepblue.eip.ui.adapter.item

import ltd.deepblue.eip.http.model.tasks.UserTaskModel

class TaskListItem(data: List<UserTaskModel>) : BaseItem() {

    var tasks = data

    init {
        itemType = 25
    }

}
