/*
 * Copies the route's intent extras into the matching fields of an InvoiceTitleChooseActivity when
 * ARouter injects it. Plain strings and booleans are read straight from the intent. The merchant
 * form model arrives as a JSON string and is turned into an object through the registered
 * SerializationService.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.http.model.invoice.MerchantFormModel
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `InvoiceTitleChooseActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if the target is any other class.
        val substitute: InvoiceTitleChooseActivity = target as InvoiceTitleChooseActivity
        substitute.url = substitute.intent.getStringExtra(InvoiceTitleChooseActivity.getUrlKey())
        // The field's current value is passed as the default, so a missing extra keeps it as it
        // was (false).
        substitute.isByOpenInvoice = substitute.intent.getBooleanExtra(InvoiceTitleChooseActivity.getIsOpenInvoiceKey(), substitute.isByOpenInvoice)
        val service = serializationService
        if (service != null) {
            // The anonymous TypeWrapper subclass captures the full generic type, which parseObject
            // uses to rebuild the model from the JSON extra.
            substitute.inputModel = service.parseObject(
                substitute.intent.getStringExtra(InvoiceTitleChooseActivity.getInputModelKey()),
                object : TypeWrapper<MerchantFormModel>() {}.type
            )
        } else {
            // With no SerializationService registered, inputModel keeps its previous value, null
            // by default, and only an error is logged.
            Log.e(
                "ARouter::",
                "You want automatic inject the field 'mInputModel' in class 'InvoiceTitleChooseActivity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }
        substitute.isCsAir = substitute.intent.getBooleanExtra(InvoiceTitleChooseActivity.getIsCsAirKey(), substitute.isCsAir)
    }


}
