/*
 * Response callback for the category match configuration request; a successful response is
 * accepted and discarded.
 */
package ltd.deepblue.eip.ui.activity

import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.response.GetCategoryMatchConfigResponse

internal class CategoryMatchConfigCallback :
    ResponseCallback<GetCategoryMatchConfigResponse>() {
    override fun onSuccess(response: GetCategoryMatchConfigResponse) {
        // the response is not used
    }
}
