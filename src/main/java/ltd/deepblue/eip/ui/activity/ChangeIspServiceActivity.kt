/*
 * Displays a notice while the app switches to another ISP server, then closes itself. initView
 * reads the event from the intent, fills the tip text according to whether an enterprise was
 * joined, and calls finish after 2500 ms; with no event the screen stays open.
 */
package ltd.deepblue.eip.ui.activity

import app.flags.ChangeIspServiceEvent
import com.qmuiteam.qmui.widget.QMUITopBar
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityChangeIspServiceBinding
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity

class ChangeIspServiceActivity : DataBindingActivity<ActivityChangeIspServiceBinding>() {
    var changeIspServiceEvent: ChangeIspServiceEvent? = null

    companion object {
        const val CHANGE_ISPSERVICE_EVENT = "ChangeIspServiceEvent"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_isp_service
    }

    override fun initView() {
        // A missing extra yields null, which skips both the message and the auto-close below.
        changeIspServiceEvent = intent.getSerializableExtra(CHANGE_ISPSERVICE_EVENT) as ChangeIspServiceEvent?
        binding.topBar.setTitle("切换服务器中")
        // Clears the top bar's left-side views so none show during the switch.
        binding.topBar.removeAllLeftViews()
        val tipText: QMUITopBar = binding.topBar
        changeIspServiceEvent?.let {
            if (it.isJoinedEnterprise) {
                binding.tipText.text =
                    "ps：因您加入的企业属于${it.ispName}，正在切换到${it.ispName}服务器。不同服务器之间的发票不互通，因此切换成功后，需要重新上传发票"

            } else {
                binding.tipText.text = "ps：因您已退出企业，正在切换到${it.ispName}。不同服务器之间的发票不互通，因此切换成功后，需要重新上传发票"

            }
            // Close the screen after showing the notice for a short while
            binding.topBar.postDelayed({
                finish()
            }, 2500)
        }
    }


}
