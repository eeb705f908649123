/*
 * Fills the route fields of UnbindReceiveInvoiceActivity from the extras of its launching intent.
 * The two provider objects arrive as serialized strings and are parsed by the SerializationService
 * that ARouter supplies. If no such service exists, those fields keep their current values and an
 * error is logged. The boolean extra is read directly. The activity's injectRouteParams calls this
 * before initView reads the fields.
 */
package ltd.deepblue.eip.ui.activity.setting

import android.util.Log

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.launcher.ARouter

import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailProvider
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider
import ltd.deepblue.eip.ui.activity.setting.UnbindReceiveInvoiceActivity.Companion.EMAIL_PROVIDER
import ltd.deepblue.eip.ui.activity.setting.UnbindReceiveInvoiceActivity.Companion.IS_EMAIL_ACCOUNT
import ltd.deepblue.eip.ui.activity.setting.UnbindReceiveInvoiceActivity.Companion.SPIDER_PROVIDER

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `UnbindReceiveInvoiceActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        // The service is looked up again on every inject call and is null when no implementation
        // is registered.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than UnbindReceiveInvoiceActivity makes this cast throw
        // ClassCastException.
        val substitute = target as UnbindReceiveInvoiceActivity
        if (null != serializationService) {
            // The anonymous TypeWrapper subclass keeps the generic type, so parseObject knows to
            // build a SpiderProvider from the string extra.
            substitute.spiderProvider = serializationService!!.parseObject(
                substitute.intent.getStringExtra(SPIDER_PROVIDER),
                object : TypeWrapper<SpiderProvider?>() {}.getType()
            )
        } else {
            Log.e(
                "ARouter::", "You want automatic inject the field 'spiderProvider' in class 'UnbindReceiveInvoiceActivity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }
        if (null != serializationService) {
            substitute.invoiceEmailProvider = serializationService!!.parseObject(
                substitute.intent.getStringExtra(EMAIL_PROVIDER),
                object : TypeWrapper<InvoiceEmailProvider?>() {}.getType()
            )
        } else {
            Log.e(
                "ARouter::", "You want automatic inject the field 'invoiceEmailProvider' in class 'UnbindReceiveInvoiceActivity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }
        // The field's current value is the default, so a missing extra leaves it unchanged.
        substitute.isEmailAccount =
            substitute.intent.getBooleanExtra(IS_EMAIL_ACCOUNT, substitute.isEmailAccount)
    }
}
