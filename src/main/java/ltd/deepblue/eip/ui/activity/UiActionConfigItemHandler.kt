/*
 * No-op handler that LoginCallback passes to UIActionConfigManager.fetchConfigs; it receives the
 * config tree response and ignores it.
 */
package ltd.deepblue.eip.ui.activity

import ltd.deepblue.eip.http.response.config.GetUIActionConfigsTreeResponse

internal object UiActionConfigItemHandler : (GetUIActionConfigsTreeResponse) -> Unit {
    override fun invoke(it: GetUIActionConfigsTreeResponse) {
        // the response is not used
    }
}
