/*
 * Fills OpenInvoiceSuccessActivity.mCrawlCommon when ARouter injects into it: it fetches the
 * SerializationService, reads the string extra under CRAWL_COMMON and parses it as a CrawlCommon.
 */
package ltd.deepblue.eip.ui.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon

class `OpenInvoiceSuccessActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        val service = ARouter.getInstance().navigation(SerializationService::class.java)
        serializationService = service
        // Any target other than an OpenInvoiceSuccessActivity makes this cast throw.
        val substitute = target as OpenInvoiceSuccessActivity
        if (service != null) {
            substitute.mCrawlCommon = service.parseObject(substitute.intent.getStringExtra(OpenInvoiceSuccessActivity.CRAWL_COMMON), object : TypeWrapper<CrawlCommon>() {}.type)
        } else {
            // Without a service the field keeps its current value, so the activity falls back to
            // its fixed title.
            Log.e("ARouter::", "You want automatic inject the field 'mCrawlCommon' in class 'OpenInvoiceSuccessActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
