/*
 * Lets the user confirm joining the enterprise in a BindEnterpriseResult passed in through
 * ARouter, or sends them to scan a code instead. initView styles the top bar. initData then
 * injects the parameter, reveals one of two hidden layouts and wires its button. A confirmed
 * choice goes out through EventBus rather than a result intent, so any subscriber to
 * ChangeVendorEnterpriseEvent applies it.
 */
package ltd.deepblue.eip.ui.activity

import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import flags.ChangeVendorEnterpriseEvent
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityJoinEnterpriseBinding
import ltd.deepblue.eip.http.model.VenderEnterprise
import ltd.deepblue.eip.http.response.BindEnterpriseResult
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * 加入企业
 */
@Route(path = "/App/JoinEnterpriseActivity")
class JoinEnterpriseActivity : DataBindingActivity<ActivityJoinEnterpriseBinding>() {

    @Autowired
    @JvmField
    var bindEnterpriseResult: BindEnterpriseResult? = null

    override fun initView() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.qmui_topbar_normal), 0)
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.setStatusBarLightMode(this)
        binding.topBar.setBottomDividerAlpha(0)
        binding.topBar.setBackgroundColor(resources.getColor(R.color.qmui_topbar_normal))
        binding.topBar.addLeftImageButton(R.drawable.eip_back_black, R.id.back).setOnClickListener { finish() }
    }

    override fun initData() {
        // bindEnterpriseResult is only usable after this call; the injector leaves it null when no
        // SerializationService is available.
        ARouter.getInstance().inject(this)
        if (bindEnterpriseResult == null) {
            ToastUtils.getInstance().show("数据异常，请重试")
            finish()
            return
        }
        // Only a ResCode of exactly 1000 reveals the join layout; every other code leads to the
        // scan layout.
        if (bindEnterpriseResult!!.ResCode == 1000) {
            // 显示企业名称，确认后发送所选企业
            binding.layoutEnterprise.setVisibility(View.VISIBLE)
            binding.tvEnterpriseName.setText(bindEnterpriseResult!!.EnterpriseName)
            // Confirming hands the enterprise id and name to EventBus, wrapped in ChangeVendorEnterpriseEvent,
            // then closes this screen.
            binding.btnJoin.setOnClickListener { v: View? ->
                val enterprise =
                    VenderEnterprise(bindEnterpriseResult!!.EnterpriseId, bindEnterpriseResult!!.EnterpriseName)
                EventBus.getDefault().post(ChangeVendorEnterpriseEvent(enterprise))
                finish()
            }
        } else {
            // 否则引导去扫码
            binding.layoutScan.setVisibility(View.VISIBLE)
            binding.btnScan.setOnClickListener { v: View? ->
                QRCodeScanActivity.startScan(this)
                // Finishing right after launching the scanner takes this screen off the back
                // stack, so leaving the scanner does not return here.
                finish()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_join_enterprise

    companion object {
        /**
         * Intent extra name the injector reads the serialized result from; callers must put it
         * under this same key.
         */
        const val DATA_KEY = "bindEnterpriseResult"
    }
}
