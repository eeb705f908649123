/*
 * Fills JoinEnterpriseActivity.bindEnterpriseResult when ARouter injects into it: it fetches the
 * SerializationService, reads the string extra under DATA_KEY and parses it as a
 * BindEnterpriseResult.
 */
package ltd.deepblue.eip.ui.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.http.response.BindEnterpriseResult

class `JoinEnterpriseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        val service = ARouter.getInstance().navigation(SerializationService::class.java)
        serializationService = service
        // Any target other than a JoinEnterpriseActivity makes this cast throw.
        val substitute = target as JoinEnterpriseActivity
        if (service != null) {
            substitute.bindEnterpriseResult = service.parseObject(substitute.intent.getStringExtra(JoinEnterpriseActivity.DATA_KEY), object : TypeWrapper<BindEnterpriseResult>() {}.type)
        } else {
            // Without a service the field keeps its current value, null on first injection, which
            // initData treats as bad data.
            Log.e("ARouter::", "You want automatic inject the field 'bindEnterpriseResult' in class 'JoinEnterpriseActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
