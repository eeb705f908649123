/*
 * Lets the user bind a phone number or change the one already bound, confirmed by an SMS code. The
 * routed flag mIsShowPhoneNumber picks the mode. When set, the screen shows the current number and
 * can switch to an edit panel, and confirming calls changePhone. When clear, the edit panel opens
 * with the keyboard up, and confirming calls bindPhone. initView wires every listener: a text
 * watcher gates the two buttons, and Get Code starts an SMS request whose countdown helper is
 * cancelled in onDestroy. The top-bar back button and the hardware back key follow the same rule,
 * so keep them in step.
 */
package ltd.deepblue.eip.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.Keep
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import api.AccountApi
import api.ConfigApi
import events.BindPhoneBackEvent
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityBindPhoneBinding
import ltd.deepblue.eip.http.apiimp.SmsApi
import ltd.deepblue.eip.http.callback.ApiObserver
import ltd.deepblue.eip.http.dao.ApiConfig
import ltd.deepblue.eip.http.request.SmsFm
import ltd.deepblue.eip.http.request.account.ChangePhoneRequest
import ltd.deepblue.eip.http.request.account.PhoneBindRequest
import ltd.deepblue.eip.http.request.builder.SmsFmBuilder
import ltd.deepblue.eip.http.request.config.GetClientConfigRequest
import ltd.deepblue.eip.http.response.LoginResult
import ltd.deepblue.eip.http.response.account.ChangePhoneResponse
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.utils.CountdownButtonHelper
import ltd.deepblue.eip.utils.KeyboardUtils
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.util.UrlUtils
import ltd.deepblue.eip.utils.db.SyncDataUtils
import ltd.deepblue.eip.utils.user.UserSession
import ltd.deepblue.eip.event.task.BackgroundTaskEvent
import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import app.invoice.RefreshHomeEvent
import event.TaskCompletedEvent

/**
 * 绑定手机号
 */

@Route(path = "/App/BindPhone")
class BindPhoneActivity: DataBindingActivity<ActivityBindPhoneBinding>() {
    /**
     * These three flags are filled by injectRouteParams from the route extras keyed in the companion
     * object.
     */
    @JvmField
    @Autowired
    @Keep
    var mIsShowPhoneNumber = false

    /**
     * When set, initView shows the tip texts, and a successful bind by a user who already has a
     * password also opens the enterprise web page.
     */
    @JvmField
    @Autowired
    @Keep
    var mIsJoiningEnterprise = false

    /**
     * When set, a successful bind fetches the client config of type "gecaibao" instead of taking
     * the usual post-events-and-finish path.
     */
    @JvmField
    @Autowired
    @Keep
    var byGeCaiBao = false

    /**
     * Holds the countdown helper from the latest SMS request so onDestroy can cancel it; each new
     * request replaces the reference.
     */
    private var smsTimer: CountdownButtonHelper? = null

    /**
     * Builds a fresh watcher each call; one goes on the phone field and one on the code field, so
     * editing either rechecks both buttons. Example: an 11-character phone and an empty code
     * enable Get Code but not Confirm; typing one code digit enables Confirm.
     */
    private fun createInputWatcher(): TextWatcher {
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                // Only a non-empty code is needed here; the six-character minimum is checked when
                // Confirm is clicked.
                binding.mBtnConfirm.setEnabled(
                    (binding.mEditTextCode.text!!.isNotEmpty()
                            && binding.mEditTextPhone.text?.length == 11))

                // Only the length is checked here; the leading "1" rule is checked when Get Code
                // is clicked.
                binding.mBtnGetCode.setEnabled(
                    binding.mEditTextPhone.text!!.isNotEmpty()
                            && binding.mEditTextPhone.text?.length == 11
                )
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        }
        return textWatcher
    }


    private fun bindPhone(phone: String, code: String) {
        val request = PhoneBindRequest()
        request.MobilePhone = phone
        request.CaptchaCode = code
        // Local class so the callback can reach the activity's flags, context and finish; the
        // inner request below shadows the outer one.
        class MBindPhoneCallback : ApiObserver<LoginResult>(this@BindPhoneActivity) {
            override fun onSuccess(result: LoginResult?) {
                if (byGeCaiBao) {
                    val request = GetClientConfigRequest()
                    request.getTypes().add("gecaibao")
                    val observable = ConfigApi.getService().getClientConfig(request).compose(RxSchedulers.applySchedulers())
                    // This branch returns without posting the events or calling finish itself.
                    val sub: ClientConfigSubscriber = observable.subscribeWith(ClientConfigSubscriber(this@BindPhoneActivity, this@BindPhoneActivity.getContext()))
                    addDisposable(sub)
                    return
                }
                // A null result or null User counts as no password, so the enterprise page is not
                // opened.
                val hadSetPassword = result?.User?.HadSetPassword == true
                if (hadSetPassword && mIsJoiningEnterprise) {
                    val intent = Intent(this@BindPhoneActivity.getContext(), WebViewActivity::class.java)
                    intent.putExtra("url", UrlUtils.replacePlaceholders(ApiConfig.getEnterpriseUrl()))
                    startActivity(intent)
                }
                // The User object is posted only when a result came back, but the three events
                // below (home and enterprise pages, task lists, the main screen's sync, which
                // brings the bound number) are always posted before finishing.
                if (result != null) {
                    EventBus.getDefault().post(result.User)
                }
                EventBus.getDefault().post(RefreshHomeEvent())
                EventBus.getDefault().post(TaskCompletedEvent())
                EventBus.getDefault().post(BackgroundTaskEvent())
                finish()
            }
        }
        val mBindPhoneCallback = MBindPhoneCallback()
        addDisposable(
                AccountApi.getService().phoneBind(request)
                    .compose(RxSchedulers.applySchedulers<LoginResult>())
                    .subscribeWith(mBindPhoneCallback))
    }

    /**
     * Unlike bindPhone, success keeps the activity open. It starts a background sync, shows the
     * new number in the display panel and hides the edit panel.
     */
    private fun changePhone(phone: String, code: String){
        val request = ChangePhoneRequest()
        request.MobilePhone = phone
        request.CaptchaCode = code
        // Kept because inside the object expression below, this refers to the observer, not the
        // activity.
        val _this = this
        addDisposable(AccountApi.getService().changePhone(request)
            .compose(RxSchedulers.applySchedulers<ChangePhoneResponse>())
            .subscribeWith(object: ApiObserver<ChangePhoneResponse?>(_this) {
                override fun onSuccess(response: ChangePhoneResponse?) {
                    SyncDataUtils.startSyncInBackground()
                    // Shows the number that was sent in the request, not a fresh read of the input
                    // field.
                    binding.mTextCurrentPhone.text = phone
                    binding.mLayoutCurrentPhone.visibility = View.VISIBLE
                    binding.mLayoutEditPhone.visibility = View.GONE
                    KeyboardUtils.hideKeyboard(binding.mBtnConfirm)
                    EventBus.getDefault().post(TaskCompletedEvent())
                }
            }))
    }

    override fun initView() {
        if(mIsShowPhoneNumber) {
            binding.mLayoutCurrentPhone.visibility = View.VISIBLE
            binding.mLayoutEditPhone.visibility = View.GONE
            binding.mTextCurrentPhone.text = UserSession.getInstance().getUserInfo().MobilePhone
            KeyboardUtils.hideKeyboard(binding.mTextCurrentPhone)
        }
        else{
            binding.mLayoutCurrentPhone.visibility = View.GONE
            binding.mLayoutEditPhone.visibility = View.VISIBLE
            binding.mEditTextPhone.setFocusable(true)
            binding.mEditTextPhone.setFocusableInTouchMode(true)
            binding.mEditTextPhone.requestFocus()
            // Puts the cursor after any text already in the field.
            binding.mEditTextPhone.setSelection(binding.mEditTextPhone.text!!.length)
            showKeyboard(binding.mEditTextPhone)
        }

        if (mIsJoiningEnterprise) {
            binding.mTipTitle.visibility = View.VISIBLE
            binding.mTipContent.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the tips' space in the layout, unlike GONE.
            binding.mTipTitle.visibility = View.INVISIBLE
            binding.mTipContent.visibility = View.INVISIBLE
        }
        topBar.setBottomDividerAlpha(0)
        topBar.addLeftBackImageButton().setOnClickListener {
            // In change mode with the edit panel open, back only returns to the display panel.
            // Otherwise it posts BindPhoneBackEvent and leaves.
            if(mIsShowPhoneNumber && binding.mLayoutEditPhone.visibility == View.VISIBLE){
                KeyboardUtils.hideKeyboard(binding.mBtnConfirm)
                binding.mLayoutCurrentPhone.visibility = View.VISIBLE
                binding.mLayoutEditPhone.visibility = View.GONE
            }
            else{
                EventBus.getDefault().post(BindPhoneBackEvent())
                finish()
            }
        }
        binding.mEditTextPhone.addTextChangedListener(createInputWatcher())
        binding.mEditTextPhone.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if(hasFocus){
                // Re-shows the keyboard each time the phone field regains focus.
                showKeyboard(view)
            }
        }
        binding.mEditTextCode.addTextChangedListener(createInputWatcher())
        binding.mBtnGetCode.setOnClickListener(View.OnClickListener {
            val number: String = binding.mEditTextPhone.getText().toString()
            // Needs exactly 11 characters starting with "1". "23800000000" passes the watcher's
            // length check and enables the button, but is rejected here.
            if (number.length != 11 || !number.startsWith("1")) {
                toastHelper.show(getString(R.string.eip_toast_mobile_phone_format_is_incorrect))
                return@OnClickListener
            }
            // The flag type differs between change mode and bind mode.
            val flagType = if(mIsShowPhoneNumber) 7 else 5
            val request: SmsFm = SmsFmBuilder()
                .Account(number)
                .FlagType(flagType)
                .build()
            smsTimer = SmsApi.requestSmsCode(request, binding.mBtnGetCode)
        })

        // Opens the edit panel with the same focus, cursor and keyboard steps as bind mode in
        // initView.
        binding.mBtnChangePhone.setOnClickListener {
            binding.mLayoutCurrentPhone.visibility = View.GONE
            binding.mLayoutEditPhone.visibility = View.VISIBLE
            binding.mEditTextPhone.setFocusable(true)
            binding.mEditTextPhone.setFocusableInTouchMode(true)
            binding.mEditTextPhone.requestFocus()
            binding.mEditTextPhone.setSelection(binding.mEditTextPhone.text!!.length)
            showKeyboard(binding.mEditTextPhone)
        }

        binding.mBtnConfirm.setOnClickListener {
            val mobilePhone: String = binding.mEditTextPhone.getText().toString()
            val smsCode: String = binding.mEditTextCode.getText().toString()
            // The code is checked first, so a short code shows the code error even when the phone
            // is also malformed.
            if (smsCode.length < 6) {
                toastHelper.showRes(R.string.eip_code_error)
                return@setOnClickListener
            }

            if (mobilePhone.length != 11 || !mobilePhone.startsWith("1")) {
                toastHelper.show(getString(R.string.eip_toast_mobile_phone_format_is_incorrect))
            } else {
                if(mIsShowPhoneNumber){
                    changePhone(mobilePhone, smsCode)
                    MobclickAgent.onEvent(getContext(), "click", "绑定手机号-更换手机号")
                }
                else{
                    bindPhone(mobilePhone, smsCode)
                    MobclickAgent.onEvent(getContext(), "click", "绑定手机号-绑定手机号")
                }
            }
        }
        // Sets Get Code's starting state, since the watchers only fire on later edits; Confirm's
        // state is not set here.
        binding.mBtnGetCode.isEnabled = binding.mEditTextPhone.text!!.isNotEmpty()
                && binding.mEditTextPhone.text!!.length == 11
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun injectRouteParams() {
        // Fills the @Autowired fields from the route's extras; initView reads them, so this must
        // run before it.
        ARouter.getInstance().inject(this)
    }

    override fun onDestroy() {
        // Stops the countdown before the activity goes away so it no longer drives the button.
        smsTimer?.cancel()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same rule as the top-bar back button, but here the event is consumed so the activity
            // stays.
            if(mIsShowPhoneNumber && binding.mLayoutEditPhone.visibility == View.VISIBLE){
                KeyboardUtils.hideKeyboard(binding.mBtnConfirm)
                binding.mLayoutCurrentPhone.visibility = View.VISIBLE
                binding.mLayoutEditPhone.visibility = View.GONE
                return true
            }
            EventBus.getDefault().post(BindPhoneBackEvent())
        }
        // Reached for other keys and for a back that leaves the screen; the base class then
        // handles back as usual.
        return super.onKeyDown(keyCode, event)
    }

    private fun showKeyboard(view: View){
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The soft input is requested only while the window has a focused view with a window
        // token; otherwise nothing happens.
        if (currentFocus != null && currentFocus!!.windowToken != null) {
            imm.showSoftInput(view, 0)
        }
    }
    companion object {
        const val KEY_IS_JOINING_ENTERPRISE = "mIsJoiningEnterprise"
        const val KEY_IS_SHOW_PHONE_NUMBER = "mIsShowPhoneNumber"
        const val KEY_BY_GE_CAI_BAO = "byGeCaiBao"
    }
}
