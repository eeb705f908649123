/*
 * Collects a safe email address and saves it to the user's account. Typing in the field toggles
 * the submit button. Submitting checks the address format and then sends a save request with
 * operation type 4. On success, the returned member data keeps the current session token and
 * replaces the session's user info. The data is posted on EventBus, and the app navigates to the
 * mail route, closing this screen only when that route arrives.
 */
package ltd.deepblue.eip.ui.activity.securemailbox

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import api.AccountApi2
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivitySecureMailBoxOpenBinding
import ltd.deepblue.eip.http.callback.ApiObserver
import ltd.deepblue.eip.http.request.SaveUserInfoRequest
import ltd.deepblue.eip.http.response.MemberResult
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.AppInstallChecker
import ltd.deepblue.eip.utils.user.UserSession
import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/App/SecureMailbox/OpenSecureMailbox")
class OpenSecureMailBoxActivity : DataBindingActivity<ActivitySecureMailBoxOpenBinding>() {

    override fun injectRouteParams() {
        ARouter.getInstance().inject(this)
    }

    override fun initView() {
        binding.mEdtEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabled unless the field is known to be empty
                binding.mBtnSubmit.isEnabled = binding.mEdtEmail.text?.length != 0
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        binding.mBtnSubmit.setOnClickListener(this::submitEmail)
    }

    private fun submitEmail(v: View?) {

        saveSafeEmail(binding.mEdtEmail.text.toString())
    }

    private fun saveSafeEmail(safeEmail: String?) {
        // An invalid address stops here with a tip toast, and no request is sent.
        if (!AppInstallChecker.isValidEmail(safeEmail)) {
            toastHelper.showRes(R.string.eip_email_tips)
            return
        }

        val request = SaveUserInfoRequest.Builder().SafeEmail(safeEmail).OperationType(4).build()

        addDisposable(AccountApi2.getApi().saveMembers(request)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(object : ApiObserver<MemberResult>(getContext()) {
                override fun onSuccess(result: MemberResult?) {

                    // The response data is given the session's current token before it replaces
                    // the stored user info, so the session keeps its token.
                    result?.Data?.Token = UserSession.getInstance().token

                    UserSession.getInstance().setUserInfo(result!!.Data)

                    EventBus.getDefault().post(result?.Data)
                    // FinishOnArrivalCallback calls finish only on arrival, so a navigation that
                    // never arrives leaves this screen open.
                    ARouter.getInstance().build("/App/Invoice/EipMail")
                        .navigation(
                            this@OpenSecureMailBoxActivity.getContext(),
                            FinishOnArrivalCallback(this@OpenSecureMailBoxActivity)
                        )
                    // The success toast is shown right after navigation starts, not after it
                    // arrives.
                    toastHelper.show("开通成功")
                }
            })
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_secure_mail_box_open
    }
}
