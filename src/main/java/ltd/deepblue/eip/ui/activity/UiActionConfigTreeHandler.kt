/*
 * Function object for UI action config tree responses that accepts the response and does nothing
 * with it.
 */
package ltd.deepblue.eip.ui.activity

import ltd.deepblue.eip.http.response.config.GetUIActionConfigsTreeResponse

internal object UiActionConfigTreeHandler : (GetUIActionConfigsTreeResponse) -> Unit {
    override fun invoke(getUIActionConfigsTreeResponse: GetUIActionConfigsTreeResponse) {
        // the response is not used
    }
}
