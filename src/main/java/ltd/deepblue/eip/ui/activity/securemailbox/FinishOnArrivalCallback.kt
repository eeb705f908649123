package ltd.deepblue.eip.ui.activity.securemailbox

import routecallback.NavCallback
import routefacade.Postcard

/**
 * Only arrival is handled; other navigation outcomes leave the activity open.
 */
class FinishOnArrivalCallback(private val activity: OpenSecureMailBoxActivity) : NavCallback() {
    override fun onArrival(postcard: Postcard?) {
        activity.finish()
    }
}
