/*
 * Screen where the user enters and confirms a new password and sends it to the account API. Route
 * parameters are injected first, then initData looks up the views, shows or hides the guide layout
 * and wires the clear and confirm buttons, whose handler validates both fields before sending the
 * request. On success, and also when the top-bar back button is pressed, a user who is joining an
 * enterprise is sent on to a web view of the base URL before this screen finishes.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.widget.QMUITopBar;

import api.AccountApi2;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivitySetPasswordBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.dao.ApiConfig;
import ltd.deepblue.eip.http.request.SetPasswordRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.KeyboardUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.LoginRequiredClickListener;
import ltd.deepblue.eip.util.UrlUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/App/User/PassWord")
public class SetPassWordActivity extends DataBindingActivity<ActivitySetPasswordBinding> {
    /**
     * These keys are the extra names the injector reads, so a launcher must use them to set the
     * flags.
     */
    public static final String KEY_JOINING_ENTERPRISE = "mIsJoiningEnterprise";//是否是接收邀请/加入企业?
    public static final String KEY_SHOW_GUIDE = "isShowGuide";
    private EditText etPassword;
    private EditText etConfirmPassword;
    private Button btnConfirm;
    private View layoutGuide;
    private View btnClearPassword;
    private View btnClearConfirm;
    /**
     * Set from the intent during injectRouteParams; the false initializer is the value kept when
     * the extra is missing.
     */
    @Autowired
    boolean mIsJoiningEnterprise = false;//是否接收并加入企业邀请
    @Autowired
    boolean isShowGuide = false;

    private void initViews() {
        etPassword = binding.passwordInput;
        etConfirmPassword = binding.confirmPasswordInput;
        btnConfirm = binding.confirmButton;
        layoutGuide = binding.guideLayout;
        topBar.setBottomDividerAlpha(0);
        btnClearPassword = binding.passwordClearButton;
        btnClearConfirm = binding.confirmClearButton;
        // The guide layout is shown only when the route asked for it.
        if (isShowGuide) layoutGuide.setVisibility(View.VISIBLE);
        else layoutGuide.setVisibility(View.GONE);
    }

    private void setListeners() {
        btnClearPassword.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                KeyboardUtils.clearText(etPassword);
            }
        });
        btnClearConfirm.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                KeyboardUtils.clearText(etConfirmPassword);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input of only spaces counts as empty.
                String pwd = etPassword.getText().toString().trim();
                String cfPwd = etConfirmPassword.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    toastHelper.show("密码不能为空！");
                    return;
                }

                if (TextUtils.isEmpty(cfPwd)) {
                    toastHelper.showRes(R.string.eip_cf_pwd_null);
                    return;
                }
                // The match is checked before the length, so "abc" typed twice passes here and is
                // then rejected below.
                if (!pwd.trim().equals(cfPwd.trim())) {
                    toastHelper.show("密码不一致!");
                    return;
                }

                // Accepts 6 to 30 characters after trimming: 5 characters fail, 30 pass.
                if (pwd.length() < 6 || pwd.length() > 30) {
                    toastHelper.showRes(R.string.eip_pwd_tips);
                    return;
                }
                // The confirmation is sent, which at this point equals the first field.
                requestSetPassword(cfPwd);
            }
        });
    }


    private void requestSetPassword(String password) {
        SetPasswordRequest request = new SetPasswordRequest.Builder()
                .NewPassword(password)
                .build();
        // The call runs on the schedulers from RxSchedulers and is handed to addDisposable; only
        // onSuccess is overridden, so failures are left to ApiObserver.
        addDisposable(AccountApi2.getApi().setPassword(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(this) {
                    @Override
                    public void onSuccess(ApiResponseBase result) {
                        // A joining user continues to the web view instead of just returning.
                        if (mIsJoiningEnterprise) {
                            Intent intent = new Intent(SetPassWordActivity.this, WebViewActivity.class);
                            // The page URL is the API base URL with its placeholders replaced.
                            intent.putExtra("url", UrlUtils.replacePlaceholders(ApiConfig.getBaseUrl()));
                            startActivity(intent);
                        }
                        finish();
                    }
                }));
    }

    @Override
    protected void injectRouteParams() {
        //注入路由参数
        ARouter.getInstance().inject(this);
    }


    @Override
    protected void initTopBar() {
        // When the layout has no top bar, the screen gets no back button and no title.
        topBar = findViewById(R.id.topbar);
        if (topBar == null)
            return;
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out takes the same route as success, so a joining user reaches the web
                // view whether or not a password was set.
                if (mIsJoiningEnterprise) {
                    Intent intent = new Intent(SetPassWordActivity.this, WebViewActivity.class);
                    intent.putExtra("url", UrlUtils.replacePlaceholders(ApiConfig.getBaseUrl()));
                    startActivity(intent);
                }
                finish();
            }
        });
        topBar.setTitle(String.valueOf(getTitle()));
    }

    @Override
    public void initData() {
        // Views are looked up first because the listeners use those fields.
        initViews();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_password;
    }
}
