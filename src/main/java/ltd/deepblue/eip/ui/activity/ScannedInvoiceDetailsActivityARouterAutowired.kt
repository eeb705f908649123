/*
 * Fills ScannedInvoiceDetailsActivity.model from its launching Intent. The string extra under
 * DATA_KEY is parsed into a CreateInvoiceItem by the SerializationService looked up through
 * ARouter. When no such service is registered, model is left unchanged and an error is logged
 * instead.
 */
package ltd.deepblue.eip.ui.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.http.model.invoice.CreateInvoiceItem
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `ScannedInvoiceDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService?=null
    override fun inject(target: Any?) {
        val service = ARouter.getInstance().navigation(SerializationService::class.java)
        serializationService = service
        val className = "ScannedInvoiceDetailsActivity"
        val activity = target as ScannedInvoiceDetailsActivity
        if(service!=null){
            // The anonymous TypeWrapper subclass keeps the generic type at runtime so the parser
            // knows its target, and the nullable cast lets a missing or unparsable extra become
            // null.
            activity.model = service.parseObject(activity.getIntent().getStringExtra(ScannedInvoiceDetailsActivity.DATA_KEY), object : TypeWrapper<CreateInvoiceItem>() {}.type) as CreateInvoiceItem?
        }else{
            Log.e("ARouter::", "You want automatic inject the field 'model' in class '$className' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
