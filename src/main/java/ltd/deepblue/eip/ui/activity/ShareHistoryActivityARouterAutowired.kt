package ltd.deepblue.eip.ui.activity

import com.alibaba.android.arouter.launcher.ARouter
import service.SerializationService
import injection.AutowiredInjector

class `ShareHistoryActivity$$ARouter$$Autowired` : AutowiredInjector {
    private var serializationService: SerializationService?=null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as ShareHistoryActivity
        // A missing extra becomes "", keeping mInvoiceId non-null, so the request omits InvoiceId.
        activity.mInvoiceId = activity.getIntent().getStringExtra(ShareHistoryActivity.INVOICE_ID) ?: ""
    }
}
