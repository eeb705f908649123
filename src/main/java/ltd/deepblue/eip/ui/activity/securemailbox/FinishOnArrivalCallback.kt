/*
 * Closes the given OpenSecureMailBoxActivity once ARouter reports that the navigation target has
 * been reached.
 */
package ltd.deepblue.eip.ui.activity.securemailbox

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback

class FinishOnArrivalCallback(private val activity: OpenSecureMailBoxActivity) : NavCallback() {
    override fun onArrival(postcard: Postcard?) {
        activity.finish()
    }
}
