/*
 * Fills the mData field of InvoiceExportActivity from the intent that launched it. inject looks up
 * ARouter's SerializationService, reads the "mData" string extra and parses it into an
 * InvoiceItemModel. When no such service is registered, mData is left as it was and only an error
 * is logged.
 */
package ltd.deepblue.eip.ui.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.template.ISyringe
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel
import com.alibaba.android.arouter.facade.service.SerializationService

class `InvoiceExportActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        // The service is looked up again on every inject call, so the field only holds the latest
        // lookup.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as InvoiceExportActivity
        if (null != serializationService) {
            activity.mData = serializationService?.parseObject(
                activity.intent.getStringExtra("mData"), object : TypeWrapper<InvoiceItemModel>(){}.type
            ) as InvoiceItemModel?
        } else {
            Log.e(
                "ARouter::",
                "You want automatic inject the field 'mData' in class 'InvoiceExportActivity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }
    }
}
