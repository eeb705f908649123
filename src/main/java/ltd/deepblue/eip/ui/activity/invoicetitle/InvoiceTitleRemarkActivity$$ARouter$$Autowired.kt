/*
 * Fills the mInvoiceTitleModel field of an InvoiceTitleRemarkActivity from the intent that
 * launched it. The string extra under the key "mInvoiceTitleModel" is parsed into an
 * InvoiceTitleModel by ARouter's SerializationService. When no SerializationService can be found,
 * the field is left unchanged and an error is logged instead.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `InvoiceTitleRemarkActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(o: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // A null argument, or any object that is not an InvoiceTitleRemarkActivity, makes this
        // cast throw.
        val target = o as InvoiceTitleRemarkActivity
        if (null != serializationService) {
            target.mInvoiceTitleModel = serializationService!!.parseObject<InvoiceTitleModel?>(
                target.intent.getStringExtra("mInvoiceTitleModel"),
                object : TypeWrapper<InvoiceTitleModel?>() {}.type
            )
        } else {
            Log.e(
                "ARouter::",
                "You want automatic inject the field 'mInvoiceTitleModel' in class 'InvoiceTitleRemarkActivity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }
    }
}
