package ltd.deepblue.eip.ui.activity

import ltd.deepblue.eip.ui.activity.securemailbox.BindPhoneMailBoxActivity

// Text carrying the "click to open now" marker leads to phone mailbox binding; any other text starts the crawl.
internal class OpenClickAction(
    private val businessServer: String,
    private val activity: ThirdPlatformOpenOrCrawlGuideActivity
) : () -> Unit {

    fun onOpenClick() {
        if (businessServer.contains("（点击立即开通）")) {
            BindPhoneMailBoxActivity.start(ThirdPlatformOpenOrCrawlGuideActivity.asActivity(activity))
        } else {
            ThirdPlatformOpenOrCrawlGuideActivity.startCrawl(activity, businessServer)
        }
    }

    /**
     * Lets the instance serve as a () -> Unit click callback; invoking it only runs onOpenClick
     * with the text given at construction.
     */
    override fun invoke() {
        onOpenClick()
    }
}
