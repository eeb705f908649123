/*
 * Fills EipEmailDetailsActivity's mEmailBodyInfo from the launching intent. inject looks up
 * ARouter's SerializationService, casts the target and parses the "mEmailBodyInfo" string extra
 * into an EmailBodyInfo. Without that service the field is left unchanged and only an error is
 * logged.
 */
package ltd.deepblue.eip.ui.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.http.model.email.EmailBodyInfo
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * Autowired
 */
class `EipEmailDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var  serializationService : SerializationService? = null;
    override fun inject(target:Any?) {
        // Looked up again on every inject call.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java);
        // Any target that is not an EipEmailDetailsActivity makes this cast throw.
        val substitute : EipEmailDetailsActivity = target as EipEmailDetailsActivity;
        if (null != serializationService) {
            // The anonymous TypeWrapper subclass keeps the generic EmailBodyInfo type, so the
            // parser knows what to build.
            substitute.mEmailBodyInfo = serializationService!!.parseObject(substitute.intent.getStringExtra("mEmailBodyInfo"),object : TypeWrapper<EmailBodyInfo>() {
            }.type) as EmailBodyInfo?
        } else {Log.e("ARouter::","You want automatic inject the field 'mEmailBodyInfo' in class 'EipEmailDetailsActivity' , then you should implement 'SerializationService' to support object auto inject!")}
    }
}
