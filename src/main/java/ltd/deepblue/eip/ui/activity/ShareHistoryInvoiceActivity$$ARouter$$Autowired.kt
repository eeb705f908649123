/*
 * Injects route parameters into ShareHistoryInvoiceActivity: inject() looks up the serialization
 * service through ARouter, casts the target, and copies the DATA_KEY string extra into shareId
 * when it is present.
 */
package ltd.deepblue.eip.ui.activity

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.facade.service.SerializationService

class `ShareHistoryInvoiceActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target of any other type throws ClassCastException here, before any field is set.
        val substitute = target as ShareHistoryInvoiceActivity
        // A missing extra leaves shareId null
        substitute.getIntent().getStringExtra(ShareHistoryInvoiceActivity.DATA_KEY)?.let {
            substitute.shareId = it
        }
    }
}
