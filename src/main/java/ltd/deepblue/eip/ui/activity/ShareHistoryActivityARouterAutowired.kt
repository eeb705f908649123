/*
 * Copies the INVOICE_ID string extra into ShareHistoryActivity.mInvoiceId, falling back to "" when
 * it is missing, so the non-null field always receives a value.
 */
package ltd.deepblue.eip.ui.activity

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `ShareHistoryActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService?=null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as ShareHistoryActivity
        activity.mInvoiceId = activity.getIntent().getStringExtra(ShareHistoryActivity.INVOICE_ID) ?: ""
    }
}
