/*
 * Looks up ARouter's SerializationService on each inject call and uses it to turn the
 * mSpiderProvider string extra into a SpiderProvider. It then copies the mIsReceiveInvoice boolean
 * extra straight from the intent.
 */
package ltd.deepblue.eip.ui.activity

import android.util.Log

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.launcher.ARouter

import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

// Fills the routed extras of ThirdPlatformOpenOrCrawlGuideActivity from its launch intent.
class `ThirdPlatformOpenOrCrawlGuideActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        // Fetched anew on every inject call; this is null when no SerializationService is
        // registered with ARouter.
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ThirdPlatformOpenOrCrawlGuideActivity

        // Without the service, mSpiderProvider keeps its current value and only an error is
        // logged.
        serializationService?.let { service ->
            substitute.mSpiderProvider = service.parseObject(
                substitute.intent.getStringExtra("mSpiderProvider"),
                object : TypeWrapper<SpiderProvider>() {}.type
            ) as SpiderProvider?
        } ?: run {
            Log.e(
                "ARouter::",
                "You want automatic inject the field 'mSpiderProvider' in class 'ThirdPlatformOpenOrCrawlGuideActivity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }

        // The field's current value serves as the default, so a missing extra leaves it unchanged.
        substitute.mIsReceiveInvoice =
            substitute.intent.getBooleanExtra("mIsReceiveInvoice", substitute.mIsReceiveInvoice)
    }
}
