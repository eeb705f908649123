/*
 * Fills PictureDetailActivity's item and position from its launching intent when ARouter injection
 * runs. Each inject call looks up ARouter's SerializationService and uses it to parse the "item"
 * string extra into a MomentItem. When no such service is registered, it logs an error and leaves
 * item unchanged. position is read as an int extra, keeping the field's current value when the
 * extra is absent.
 */
package ltd.deepblue.eip.ui.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.http.model.config.MomentItem

class `PictureDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )

        val substitute = target as PictureDetailActivity
        if (null != serializationService) {
            // The anonymous TypeWrapper subclass keeps the full MomentItem type available to the
            // parser at runtime.
            substitute.item = serializationService!!.parseObject(
                substitute.intent.getStringExtra("item"),
                object : TypeWrapper<MomentItem>() {}.type
            )
        } else {
            Log.e(
                "ARouter::",
                "You want automatic inject the field '" + "item" + "' in class '" + "PictureDetailActivity" + "' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }
        substitute.position =
            substitute.intent.getIntExtra("position", substitute.position)
    }
}
