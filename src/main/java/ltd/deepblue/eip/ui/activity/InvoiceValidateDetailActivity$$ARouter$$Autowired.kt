/*
 * Fills the two routed fields of InvoiceValidateDetailActivity from its intent. The
 * "mInvoiceItemModel" string extra is parsed into an InvoiceItemModel through ARouter's
 * SerializationService. If that service is missing, an error is logged and the field is left
 * unchanged. mOpenType is read as an int extra.
 */
package ltd.deepblue.eip.ui.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.template.ISyringe
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel
import com.alibaba.android.arouter.facade.service.SerializationService

class `InvoiceValidateDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as InvoiceValidateDetailActivity
        if (null != serializationService) {
            activity.mInvoiceItemModel = serializationService?.parseObject(
                activity.intent.getStringExtra("mInvoiceItemModel"), object : TypeWrapper<InvoiceItemModel>(){}.type) as InvoiceItemModel?
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'mInvoiceItemModel' in class 'InvoiceValidateDetailActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
        // The field's current value is the default, so with no extra mOpenType keeps its initial
        // 0. The !! depends on that initial value being non-null.
        activity.mOpenType = activity.intent.getIntExtra("mOpenType", activity.mOpenType!!)
    }
}
