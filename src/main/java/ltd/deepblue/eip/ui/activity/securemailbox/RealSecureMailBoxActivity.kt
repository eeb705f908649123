/*
 * Shows the account's safe email address and whether it is verified. It offers two actions: asking
 * the server to send verification mail, and opening the screen that sets a new address. All
 * displayed state is read from UserSession in onPostResume. So when the open screen replaces the
 * session's user info, the new address shows up on return.
 */
package ltd.deepblue.eip.ui.activity.securemailbox

import android.view.View
import api.AccountApi
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivitySecureMailBoxRealBinding
import ltd.deepblue.eip.http.callback.ApiObserver
import ltd.deepblue.eip.http.request.base.BaseRequest
import ltd.deepblue.eip.http.response.base.ApiResponseBase
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.user.UserSession
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/App/SecureMailbox/RealSecureMailbox")
class RealSecureMailBoxActivity : DataBindingActivity<ActivitySecureMailBoxRealBinding>() {

    override fun initView() {
        binding.mBtnSendToMail.setOnClickListener(this::sendMail)
        binding.mBtnSetPrimaryLinkman.setOnClickListener(this::openSetMailbox)
    }

    private fun sendMail(v: View?) {
        addDisposable(AccountApi.getService().verifySafeEmail(BaseRequest())
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(object : ApiObserver<ApiResponseBase>(getContext()) {
                override fun onSuccess(base: ApiResponseBase?) {
                    toastHelper.show("已发送")
                }
            }))
    }

    private fun openSetMailbox(v: View?) {
        // This activity is not finished, so coming back lands here and onPostResume reads the
        // updated session.
        ARouter.getInstance().build("/App/SecureMailbox/OpenSecureMailbox").navigation(getContext())
    }

    /**
     * This refreshes on every resume rather than once in initView, so the view follows changes
     * made on other screens.
     */
    override fun onPostResume() {
        super.onPostResume()
        val userInfo = UserSession.getInstance().userInfo
        // A verified address hides the send button and shows the checked icon. Otherwise the
        // button is shown with the unchecked icon.
        if (userInfo.VerifiedSafeEmail) {
            binding.mBtnSendToMail.visibility = View.GONE
            binding.mImgTrust.setImageResource(R.drawable.ic_mail_check)
        } else {
            binding.mBtnSendToMail.visibility = View.VISIBLE
            binding.mImgTrust.setImageResource(R.drawable.ic_mail_nocheck)
        }
        binding.mTxtSafeEmail.text = userInfo.SafeEmail
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_secure_mail_box_real
    }
}
