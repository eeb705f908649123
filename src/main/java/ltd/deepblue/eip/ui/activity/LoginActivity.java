/*
 * Drives the login screen for account-and-password, SMS-code, WeChat, QQ and Alipay sign-in,
 * reached through route /App/Login with extras injected by ARouter. initView fetches agreement
 * URLs, binds views and installs listeners that enable the login and send-code buttons from field
 * contents. It then clears the previous user's session and QQ state. userName, loginType and
 * agreementChecked are shared by the text watchers, the mode switch and the login handlers, and
 * each button-driven login first requires agreementChecked. Successful logins route onward, except
 * an account login opened with mOpenOAuthLoginUrl, which hands that URL to handleOpenOAuthLogin.
 */
package ltd.deepblue.eip.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.AppConfig;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityLoginBinding;
import ltd.deepblue.eip.http.apiimp.AlipayAuth;
import ltd.deepblue.eip.http.apiimp.SmsApi;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.config.ConfigModel;
import ltd.deepblue.eip.http.request.LoginRequest;
import ltd.deepblue.eip.http.request.SmsFm;
import ltd.deepblue.eip.http.request.account.OAuthLoginRequest;
import ltd.deepblue.eip.http.request.account.OpenOAuthLoginRequest;
import ltd.deepblue.eip.http.request.builder.SmsFmBuilder;
import ltd.deepblue.eip.http.request.config.GetConfigRequest;
import ltd.deepblue.eip.http.requestmodel.GetMembershipRequest;
import ltd.deepblue.eip.http.requestmodel.GetMembershipResponse;
import ltd.deepblue.eip.http.response.LoginResult;
import ltd.deepblue.eip.http.response.OpenOAuthLoginResponse;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.config.GetConfigResponse;
import ltd.deepblue.eip.http.response.config.GetUIActionConfigsTreeResponse;
import ltd.deepblue.eip.push.ImManage;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.AppInstallChecker;
import ltd.deepblue.eip.utils.CountdownButtonHelper;
import ltd.deepblue.eip.utils.DeviceTracker;
import ltd.deepblue.eip.utils.AccountFormat;
import ltd.deepblue.eip.utils.KeyboardUtils;
import ltd.deepblue.eip.utils.PersonChargeTypeCache;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.util.UrlUtils;
import ltd.deepblue.eip.utils.arouter.RouteNavigator;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.LoadingDialog2;

import api.AccountApi;
import api.AccountApi2;
import api.AccountApi3;
import api.ConfigApi;
import api.MembershipApi;
import api.OpenAccountApi;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import com.jaeger.library.StatusBarUtil;

import event.LoginEvent;

import io.reactivex.disposables.Disposable;

import logging.Logger;

import report.EventReporter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UMAuthListener so UMShare's WeChat authorisation reports back through
 * onStart(SHARE_MEDIA), onComplete, onError and onCancel further down; these differ from the
 * lifecycle onStart().
 */
@Route(path = "/App/Login")
public class LoginActivity extends DataBindingActivity<ActivityLoginBinding>
        implements UMAuthListener {
    /**
     * These keys equal the field names below, and the generated injector looks up exactly those
     * names in the intent extras, so callers building the route should use them.
     */
    public static final String USER_NAME_KEY = "userName";
    public static final String OPEN_OAUTH_LOGIN_URL_KEY = "mOpenOAuthLoginUrl";
    public static final String RE_LOGIN_CODE_KEY = "mReLoginCode";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Static, so it is shared by every LoginActivity; setupListeners creates it only if missing,
     * clearLoginState always replaces it, and loginWithQq and qqLoginListener both use it.
     */
    public static Tencent tencent;
    /**
     * Besides the injected value, the watchers and switchLoginMode overwrite it with trimmed field
     * text, so it carries the last typed account or mobile between the two login modes.
     */
    @Autowired
    String userName;//传递过来的user name
    @Autowired
    String mReLoginCode;
    @Autowired
    String mOpenOAuthLoginUrl;
    /**
     * Keeps -1 when the route passes no position, because the injector uses the current value as
     * the default.
     */
    @Autowired
    int position = -1;
    private LoadingDialog2 loadingDialog;
    private ImageView wechatButton, qqButton, alipayButton;
    private CountdownButtonHelper countDownTimer;
    private TextView registerView;
    /**
     * 0 is account and password, 1 is mobile and SMS code; it starts at 1, switchLoginMode flips
     * it, onLoginButtonClick and loginWithAccount branch on it, and a successful account login
     * stores it in AppPreferences.
     */
    private int loginType = 1;
    private UserInfo userInfo;

    /**
     * 处理打开的URL
     */
    private void handleOpenOAuthLogin(Uri uri) {
        // Each query key is lower-cased before lookup and Uri.getQueryParameter matches names
        // exactly, so only lower-case names such as vendorid are found; every value is URL-decoded
        // before it goes into the request.
        OpenOAuthLoginRequest request = new OpenOAuthLoginRequest();
        // feature may be absent, and a switch on a null String throws NullPointerException.
        final String feature = UrlUtils.urlDecode(uri.getQueryParameter("Feature".toLowerCase()));
        UrlUtils.urlDecode(uri.getQueryParameter("CallbackUrl".toLowerCase()));
        final String title = UrlUtils.urlDecode(uri.getQueryParameter("Title".toLowerCase()));

        request.VendorId = UrlUtils.urlDecode(uri.getQueryParameter("VendorId".toLowerCase()));
        request.Timestamp = UrlUtils.urlDecode(uri.getQueryParameter("Timestamp".toLowerCase()));
        request.Random = UrlUtils.urlDecode(uri.getQueryParameter("Random".toLowerCase()));
        request.Signature = UrlUtils.urlDecode(uri.getQueryParameter("Signature".toLowerCase()));
        request.EnterpriseId = UrlUtils.urlDecode(uri.getQueryParameter("EnterpriseId".toLowerCase()));
        request.UserId = UrlUtils.urlDecode(uri.getQueryParameter("UserId".toLowerCase()));
        request.MobilePhone = UrlUtils.urlDecode(uri.getQueryParameter("MobilePhone".toLowerCase()));

        // The re-login code comes from the route extra and is null when none was passed.
        request.ReLoginCode = mReLoginCode;
        addDisposable(OpenAccountApi.getService()
                .openOAuthLogin(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<OpenOAuthLoginResponse>() {
                    @Override
                    public void onSuccess(OpenOAuthLoginResponse response) {
                        // The screen stays open when the server reports NeedReLogin, when feature
                        // is absent, or when it matches none of the cases; each matching case
                        // calls finish only once ARouter reports arrival at the new screen.
                        if (!response.NeedReLogin && feature != null) {
                            switch (feature) {
                                case "invoiceList":
                                    // invoiceList and selectInvoice both open the invoice manager
                                    // with the full original URL, under the same key this screen
                                    // was opened with.
                                    ARouter.getInstance().build("/App/Invoice/InvoiceManageActivity")
                                            .withString(OPEN_OAUTH_LOGIN_URL_KEY, uri.toString())
                                            .navigation(LoginActivity.this, new NavCallback() {
                                                @Override
                                                public void onArrival(Postcard postcard) {
                                                    finish();
                                                }
                                            });
                                    break;
                                case "selectInvoice":
                                    ARouter.getInstance().build("/App/Invoice/InvoiceManageActivity")
                                            .withString(OPEN_OAUTH_LOGIN_URL_KEY, uri.toString())
                                            .navigation(LoginActivity.this, new NavCallback() {
                                                @Override
                                                public void onArrival(Postcard postcard) {
                                                    finish();
                                                }
                                            });
                                    break;
                                case "invoiceTitleList":
                                    // This feature forwards only the decoded title, not the URL.
                                    ARouter.getInstance().build("/App/InvoiceTitle/ListActivity")
                                            .withString("mTitle", title)
                                            .navigation(LoginActivity.this, new NavCallback() {
                                                @Override
                                                public void onArrival(Postcard postcard) {
                                                    finish();
                                                }
                                            });
                                    break;
                                case "collectInvoice":
                                    // The full URL is forwarded under FuntionsMoreActivity's own
                                    // key.
                                    ARouter.getInstance().build("/App/FuntionsMore")
                                            .withString(FuntionsMoreActivity.OA_URI_KEY, uri.toString())
                                            .navigation(LoginActivity.this, new NavCallback() {
                                                @Override
                                                public void onArrival(Postcard postcard) {
                                                    finish();
                                                }
                                            });
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }));

    }

    /**
     * ARouter.inject runs the generated injector, filling userName, mOpenOAuthLoginUrl,
     * mReLoginCode and position from the intent after the base class has done its own work.
     */
    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * The loading dialog stays up while the QQ app handles login; the SDK's answer arrives through
     * onActivityResult and is routed to qqLoginListener.
     */
    private void loginWithQq() {
        showLoading();
        tencent.login(this, "all", qqLoginListener);
    }

    /**
     * Called from initView so that opening this screen resets any earlier sign-in: the old user's
     * push alias, the session, the stored tokens, UMShare's reuse of a previous grant and the QQ
     * login state.
     */
    private void clearLoginState() {
        //删除上次登录用户的推送别名
        if (UserSession.getInstance().getUserId() != null) {
            PushAgent.getInstance(App.getInstance())
                    .deleteAlias(UserSession.getInstance().getUserId(),
                            AppConfig.PUSH_ALIAS_TYPE,
                            (success, alias) -> LoginActivity.onDeleteAliasResult(success, alias));
        }

        //隐藏软键盘
        KeyboardUtils.hideSoftKeyboard(this);

        // The alias removal reads the user id, so the session and tokens are cleared only after
        // that removal has been requested.
        UserSession.getInstance().logout();
        UserSession.getInstance().clearTokens();

        UMShareConfig config = new UMShareConfig();
        // With isNeedAuthOnGetUserInfo set, the next getPlatformInfo for WeChat asks for
        // authorisation again rather than reusing a cached grant.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(LoginActivity.this).setShareConfig(config);

        //注销qq登录
        tencent = Tencent.createInstance(QQ_APP_ID, this);
        tencent.logout(this);
    }

    private void bindViews() {

        wechatButton = findViewById(R.id.btn_wechat);
        qqButton = findViewById(R.id.btn_qq);
        alipayButton = findViewById(R.id.btn_alipay);
        // The Alipay row is hidden when the fetched UI action configs hold no alipayLoginFeature
        // entry; the button is still found and still gets its listener in setupListeners.
        if (UIActionConfigManager.INSTANCE.findFeatureByCode("alipayLoginFeature") == null) {
            findViewById(R.id.llAlipay).setVisibility(View.GONE);
        }

    }

    private void setupListeners() {
        // The send-code button starts enabled only when the mobile field already holds a phone
        // number.
        binding.btnSendCode.setEnabled(AccountFormat.isPhoneNumber(binding.etMobile.getText()
                .toString().trim()));
        binding.btnBack.setOnClickListener(view -> onBackClick(view));
        binding.tvSwitchLogin.setOnClickListener(view -> switchLoginMode(view));
        binding.btnLogin.setOnClickListener(view -> onLoginButtonClick(view));
        binding.tvForgetPassword.setOnClickListener(view -> onForgetPasswordClick(view));

        //账号密码登录 用户名 输入事件
        binding.etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login is enabled only when both account and password are non-empty; each watcher
                // checks its partner field. Lengths here are untrimmed, so a single space counts
                // as input.
                if (s.length() > 0) {
                    if (binding.etPassword.getText().length() > 0) {
                        binding.btnLogin.setEnabled(true);
                    }
                } else {
                    binding.btnLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the trimmed account text in userName so switchLoginMode can carry it into
                // the mobile field.
                userName = binding.etUserName.getText().toString().trim();
            }
        });

        //短信验证码登录 手机号 输入事件
        binding.etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty mobile text disables both buttons; otherwise send-code follows whether the
                // trimmed text is a phone number, and userName is set here only for a valid
                // number.
                if (s.length() > 0) {
                    if (binding.etSmsCode.getText().length() > 0) {
                        binding.btnLogin.setEnabled(true);
                    }
                    if (!AccountFormat.isPhoneNumber(binding.etMobile
                            .getText().toString().trim())) {
                        binding.btnSendCode.setEnabled(false);
                    } else {
                        binding.btnSendCode.setEnabled(true);
                        userName = binding.etMobile.getText().toString().trim();
                    }
                } else {
                    binding.btnLogin.setEnabled(false);
                    binding.btnSendCode.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change and copies the trimmed mobile text into userName whether
                // or not it is a valid number, so the narrower update above is always overtaken.
                binding.btnSendCode.setEnabled(AccountFormat.isPhoneNumber(binding.etMobile
                        .getText().toString().trim()));
                userName = binding.etMobile.getText().toString().trim();
            }
        });

        //账号密码登录 密码 输入事件
        binding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the account watcher: login needs a non-empty account beside the
                // password.
                if (s.length() > 0) {
                    if (binding.etUserName.getText().length() > 0) {
                        binding.btnLogin.setEnabled(true);
                    }
                } else {
                    binding.btnLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //短信验证码登录 短信验证码 输入事件
        binding.etSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the mobile watcher for the SMS code; only the login button depends on
                // it.
                if (s.length() > 0) {
                    if (binding.etMobile.getText().length() > 0) {
                        binding.btnLogin.setEnabled(true);
                    }
                } else {
                    binding.btnLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //发送短信
        binding.btnSendCode.setOnClickListener(view -> onSendCodeClick(view));

        wechatButton.setOnClickListener(view -> onWechatLoginClick(view));

        qqButton.setOnClickListener(view -> onQqLoginClick(view));

        // Alipay sign-in does not go through loginWithThirdParty: AlipayAuth yields a LoginResult
        // directly, and success here records statistics, reports the channel, posts a LoginEvent
        // and opens the main screen.
        alipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agreementChecked) {
                    toastHelper.show("请同意用户协议");
                    return;
                }

                MobclickAgent.onEvent(getContext(), "click", getString(R.string.eip_mobclickEvent_AliLogin));

                ResponseCallback<LoginResult> callback = AlipayAuth.loginWithAlipay(getContext())
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiObserver<LoginResult>(getContext()) {
                            @Override
                            public void onSuccess(LoginResult result) {
                                MobclickAgent.onProfileSignIn("alipay", result.UserId);
                                // The toutiao channel is reported at most once: after the report
                                // the stored channel is set to an empty string, so later logins
                                // fail this check. The same pattern recurs in the account and
                                // third-party paths.
                                if (AppPreferences.getInstance().getChannel().equals("toutiao")) {
                                    EventReporter.onLogin("alipay", true);
                                    DeviceTracker.reportDevice(2);
                                    AppPreferences.getInstance().setChannel("");
                                }
                                EventBus.getDefault().post(new LoginEvent());
                                RouteNavigator.INSTANCE.navigateTo("/App/Main", getContext());
                            }

                            @Override
                            protected void onFinish() {
                                super.onFinish();
                                // onFinish runs once the Alipay call ends and hides any loading
                                // dialog; this path does not show one itself.
                                dismissLoading();
                            }
                        });
                addDisposable(callback);
            }
        });

        // The dev page listener is attached, but the button is hidden straight away, so the dev
        // page cannot be opened from this screen.
        binding.btnDev.setOnClickListener(view -> openDevPage(view));
        binding.btnDev.setVisibility(View.GONE);

        // A passed-in userName prefills both fields with the cursor at the end; the watchers are
        // already attached, so these setText calls also update the buttons and, through the mobile
        // watcher, userName itself.
        if (!TextUtils.isEmpty(userName)) {
            binding.etUserName.setText(userName);
            binding.etUserName.setSelection(userName.length());
            binding.etMobile.setText(userName);
            binding.etMobile.setSelection(userName.length());
            binding.btnSendCode.setEnabled(AccountFormat.isPhoneNumber(binding.etMobile
                    .getText().toString().trim()));
        }

        binding.btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh only acts while the verify view is unverified: it hides the tip and
                // reloads the check.
                if (!binding.verifyView.isVerified()) {
                    binding.tvVerifyTip.setVisibility(View.INVISIBLE);
                    binding.verifyView.refresh();
                }

            }
        });

        binding.tvPrivacyPolicy.setOnClickListener(view -> openPrivacyPage(view));

        binding.tvServiceAgreement.setOnClickListener(view -> openServiceWebPage(view));

        binding.ivAgreement.setOnClickListener(view -> toggleAgreement(view));

        // Created only when missing; initView calls clearLoginState right after this, which
        // replaces it with a new instance.
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, this);
        }

    }

    private void onBackClick(View view) {
        finish();
    }

    private void openServiceWebPage(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", AppPreferences.getInstance().getUserAgreementUrl());
        startActivity(intent);
    }

    /**
     * Starts unchecked and is reset on every mode switch, so the login button and the WeChat, QQ
     * and Alipay buttons all need a fresh tick after switching.
     */
    private boolean agreementChecked = false;

    /**
     * Flips the flag and shows the matching checkbox image; onDrawable equals the off image unless
     * the box is now checked, so the ternary always shows the state just set.
     */
    private void toggleAgreement(View view) {
        agreementChecked = !agreementChecked;

        Drawable offDrawable = getResources().getDrawable(R.drawable.checkbox_off);
        Drawable onDrawable = offDrawable;
        if (agreementChecked) {
            onDrawable = getResources().getDrawable(R.drawable.checkbox_on);
        }

        binding.ivAgreement.setImageDrawable(agreementChecked ? onDrawable : offDrawable);
    }

    /**
     * Empty input toasts and sends nothing; FlagType is 1 when the trimmed text is a phone number
     * and 2 when it is only a valid account, and any other text toasts without a request. The
     * button is disabled before the request and passed to SmsApi along with it.
     */
    private void onSendCodeClick(View view) {
        String mobile = binding.etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(LoginActivity.this, R.string.eip_username_null, Toast.LENGTH_SHORT).show();
            return;
        }

        int type;
        if (AccountFormat.isPhoneNumber(mobile.trim())) {
            type = 1;
        } else if (AccountFormat.isValidAccount(mobile.trim())) {
            type = 2;
        } else {
            Toast.makeText(LoginActivity.this, R.string.eip_right_username, Toast.LENGTH_SHORT).show();
            return;
        }

        binding.btnSendCode.setEnabled(false);
        sendSmsCode(mobile, type);
    }

    /**
     * Swaps the visible panel, carries userName into the newly shown field and recomputes the
     * login button from that field and its partner; setText fires the watchers, so userName may be
     * rewritten during the switch.
     */
    private void switchLoginMode(View view) {
        if (loginType == 0) {
            loginType = 1;
            binding.llSmsLogin.setVisibility(View.VISIBLE);
            binding.llPasswordLogin.setVisibility(View.GONE);
            binding.tvSwitchLogin.setText("账号密码登录");
            binding.btnRefresh.setVisibility(View.GONE);
            // The verify view reappears only if it was already verified before switching; in
            // password mode it is always hidden.
            if (binding.verifyView.isVerified()) binding.verifyView.setVisibility(View.VISIBLE);
            binding.etMobile.setText(userName);
            String code = binding.etSmsCode.getText().toString().trim();
            binding.btnLogin.setEnabled(TextUtils.isEmpty(userName) || TextUtils.isEmpty(code) ? false : true);

            binding.etMobile.setSelection(binding.etMobile.getText().length());

            // Uses userName as updated by the mobile watcher during the setText above.
            binding.btnSendCode.setEnabled(AccountFormat.isPhoneNumber(userName));

        } else if (loginType == 1) {
            loginType = 0;
            binding.llPasswordLogin.setVisibility(View.VISIBLE);
            binding.llSmsLogin.setVisibility(View.GONE);
            binding.tvSwitchLogin.setText("短信快捷登录");
            binding.btnRefresh.setVisibility(View.GONE);
            binding.verifyView.setVisibility(View.GONE);
            binding.etUserName.setText(userName);
            binding.etUserName.setSelection(binding.etUserName.getText().length());

            // Re-reads the field after setText, so userName is the trimmed text now shown.
            userName = binding.etUserName.getText().toString().trim();
            String pwd = binding.etPassword.getText().toString().trim();
            binding.btnLogin.setEnabled(TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd) ? false : true);

        }

        // Any switch unchecks the agreement, whichever mode is entered.
        agreementChecked = false;
        Drawable offDrawable = getResources().getDrawable(R.drawable.checkbox_off);
        binding.ivAgreement.setImageDrawable(offDrawable);
    }

    /**
     * Checks the agreement, then validates the current mode's fields in order and stops at the
     * first failure with a toast; both modes end in loginWithAccount, whose second argument is a
     * password or an SMS code according to loginType.
     */
    private void onLoginButtonClick(View view) {
        //隐藏软键盘
        KeyboardUtils.hideKeyboard(binding.btnLogin);

        if (!agreementChecked) {
            toastHelper.show("请同意用户协议");
            return;
        }

        String mobile = binding.etMobile.getText().toString().trim();
        // This local userName hides the field of the same name, so nothing here changes the shared
        // field.
        String userName = binding.etUserName.getText().toString().trim();
        String pwd = binding.etPassword.getText().toString().trim();
        String code = binding.etSmsCode.getText().toString().trim();

        if (loginType == 0) {
            MobclickAgent.onEvent(getContext(), "click", getString(R.string.eip_mobclickEvent_PSWLogin));

            if (TextUtils.isEmpty(userName)) {
                Toast.makeText(LoginActivity.this, R.string.eip_username_null, Toast.LENGTH_SHORT).show();
                return;
            } else if (!AccountFormat.isPhoneNumber(userName.trim()) &&
                    !AccountFormat.isValidAccount(userName.trim())) {
                Toast.makeText(LoginActivity.this, R.string.eip_right_username, Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(LoginActivity.this, R.string.eip_pwd_null, Toast.LENGTH_SHORT).show();
                return;
            } else if (pwd.length() < 6) {
                Toast.makeText(LoginActivity.this, R.string.eip_pwd_tips, Toast.LENGTH_SHORT).show();
                return;
            }
            loginWithAccount(userName, pwd);

        } else if (loginType == 1) {
            MobclickAgent.onEvent(getContext(), "click", getString(R.string.eip_mobclickEvent_SmsLogin));

            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(LoginActivity.this, R.string.eip_username_null, Toast.LENGTH_SHORT).show();
                return;
            } else if (!AccountFormat.isPhoneNumber(mobile.trim()) &&
                    !AccountFormat.isValidAccount(mobile.trim())) {
                Toast.makeText(LoginActivity.this, R.string.eip_right_username, Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(code)) {
                Toast.makeText(LoginActivity.this, R.string.eip_code_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // The SMS code gets no length check, only the emptiness test above.
            loginWithAccount(mobile, code);
        }
    }

    private void onForgetPasswordClick(View view) {
        MobclickAgent.onEvent(getContext(), "click", getString(R.string.eip_mobclickEvent_ForgetPasswordLogin));

        // Passes the trimmed account text, possibly empty, under the key username to the password
        // recovery route.
        ARouter.getInstance().build("/App/FindPossword")
                .withString("username", binding.etUserName.getText().toString().trim())
                .navigation();
    }

    private void onWechatLoginClick(View view) {
        if (!agreementChecked) {
            toastHelper.show("请同意用户协议");
            return;
        }

        MobclickAgent.onEvent(getContext(), "click", getString(R.string.eip_mobclickEvent_WXLogin));

        // getPlatformInfo answers through this activity's UMAuthListener methods; onComplete hands
        // the platform data to loginWithThirdParty.
        if (AppInstallChecker.isWeChatInstalled(this)) {
            UMShareAPI.get(getContext()).getPlatformInfo(getContext(), SHARE_MEDIA.WEIXIN, LoginActivity.this);
        } else {
            toastHelper.show("你还未安装微信");
        }
    }

    private void onQqLoginClick(View view) {
        if (!agreementChecked) {
            toastHelper.show("请同意用户协议");
            return;
        }

        MobclickAgent.onEvent(getContext(), "click", getString(R.string.eip_mobclickEvent_QQLogin));

        // QQ uses the Tencent SDK directly instead of UMShare, with qqLoginListener as the
        // callback.
        if (AppInstallChecker.isQQInstalled(this)) {
            loginWithQq();
        } else {
            toastHelper.show("你还未安装QQ");
        }
    }

    private void openDevPage(View view) {
        startActivity(new Intent(getContext(), DevActivity.class));
    }

    private void openPrivacyPage(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", AppPreferences.getInstance().getPrivacyPolicyUrl());
        startActivity(intent);
    }

    /**
     * Turns the QQ SDK's JSON reply into the token map loginWithThirdParty reads; getString throws
     * JSONException if any of the three keys is absent, and then the message is toasted and no
     * request is sent.
     */
    IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Map<String, String> map = new HashMap<>();

            try {
                Logger.d("BaseUiListener", "-------------onComplete");
                JSONObject json = (JSONObject) response;
                String accessToken = json.getString("access_token");
                String expires = json.getString("expires_in");
                String openId = json.getString("openid");
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    // The shared Tencent instance receives the token and open id only when all
                    // three values are non-empty, while the login request below goes ahead
                    // regardless.
                    tencent.setAccessToken(accessToken, expires);
                    tencent.setOpenId(openId);
                }
                // The map holds only access_token and openid; loginWithThirdParty's QQ branch
                // reads unionid as well, which this map does not contain.
                map.put("access_token", accessToken);
                map.put("openid", openId);

                loginWithThirdParty(SHARE_MEDIA.QQ, map);
                Logger.d("BaseUiListener", "-------------" + openId);

            } catch (JSONException ex) {
                toastHelper.show(ex.getMessage());
            }
        }

        @Override
        public void onError(UiError e) {
            // Shows the SDK's error text as a toast and starts no request.
            toastHelper.show(e.errorMessage);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int i) {
        }

    };

    /**
     * Called from loginDirect's doOnSubscribe, so the charge types and the UI config tree are
     * requested as the login request is subscribed, before its answer arrives; the fetched tree
     * goes to ignoreUiActionConfigs.
     */
    private static void fetchUiConfigsBeforeLogin(Disposable disposable) throws Exception {
        PersonChargeTypeCache.loadPersonChargeTypes();
        // 获取UI界面配置信息tree
        UIActionConfigManager.INSTANCE.fetchConfigs(
                response -> ignoreUiActionConfigs(response)
        );
    }

    /**
     * Receives the config tree from fetchConfigs and returns null as its Kotlin Unit result
     * without reading the tree.
     */
    private static Unit ignoreUiActionConfigs(
            GetUIActionConfigsTreeResponse response) {
        return null;
    }

    private static Unit ignoreUiActionConfigsResult(
            GetUIActionConfigsTreeResponse response) {
        return null;
    }

    /**
     * Same two fetches as fetchUiConfigsBeforeLogin, started from loginWithThirdParty's
     * doOnSubscribe.
     */
    private static void fetchUiConfigsBeforeOAuth(Disposable disposable) throws Exception {
        PersonChargeTypeCache.loadPersonChargeTypes();
        UIActionConfigManager.INSTANCE.fetchConfigs(
                response -> ignoreUiActionConfigsResult(response)
        );
    }

    /**
     * The second argument goes in as Password with LoginType 0 in password mode, or as ValidCode
     * with LoginType 1 in SMS mode; e.g. SMS login with code 123456 sends UserName set to the
     * mobile, ValidCode 123456 and LoginType 1.
     */
    private void loginWithAccount(String mobile, String pwd) {
        LoginRequest request = new LoginRequest();
        request.UserName = mobile;

        if (loginType == 0) {
            request.Password = pwd;
            request.LoginType = 0;
        } else if (loginType == 1) {
            request.ValidCode = pwd;
            request.LoginType = 1;
        }

        addDisposable(AccountApi2.getApi().login(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<LoginResult>(this) {
                    @Override
                    protected void showMessage(String message) {
                        super.showMessage(message);
                    }

                    @Override
                    public void onSuccess(LoginResult result) {
                        // The session, tokens and user id are stored before the IM connection and
                        // the follow-up requests below start.
                        UserSession.getInstance().saveLoginResult(result);
                        UserSession.getInstance().saveTokens(result.Token, result.RefreshToken);
                        UserSession.getInstance().setUserId(result.UserId);
                        // Signed in: the IM link logs in afresh with this session, at the address the setting names.
                        ImManage.Instance().connectServer(LoginPreference.getInstance().getIp(), String.valueOf(LoginPreference.getInstance().getPort()));
                        // Checks membership for the Manager package; only a ResCode of 3010 leads
                        // to createMembership with the same request. These calls run alongside the
                        // navigation below rather than before it.
                        GetMembershipRequest request = new GetMembershipRequest();
                        request.PackageType = "Manager";
                        MembershipApi.getInstance()
                                .getMembership(request)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe(new ApiObserver<GetMembershipResponse>(getContext()) {
                                    @Override
                                    public void onSuccess(GetMembershipResponse membershipResponse) {
                                        if (membershipResponse.ResCode == 3010) {
                                            MembershipApi.getInstance()
                                                    .createMembership(request)
                                                    .compose(RxSchedulers.applySchedulers())
                                                    .subscribe(new ApiObserver<ApiResponseBase>(getContext()) {
                                                        @Override
                                                        public void onSuccess(ApiResponseBase membershipResponse) {
                                                        }
                                                    });
                                        }
                                    }
                                });

                        // Reloads charge types and UI configs once signed in; the tree is handed
                        // to handleUiActionConfigs.
                        PersonChargeTypeCache.loadPersonChargeTypes();
                        //在登录成功后才调用刷新配置方法
                        UIActionConfigManager.INSTANCE.fetchConfigs(
                                response -> LoginActivity.handleUiActionConfigs(response)
                        );
                        /**记忆登录方式*/
                        AppPreferences.getInstance().setLoginType(loginType);
                        // A non-empty IspServer makes App finish every open activity, and the
                        // routing below still runs afterwards.
                        if (!TextUtils.isEmpty(result.IspServer)) {
                            App.getInstance().finishAllActivities();
                        }

                        // An external OAuth URL takes over here: handleOpenOAuthLogin decides the
                        // next screen, and the return skips the new-user routing and
                        // onProfileSignIn.
                        if (!TextUtils.isEmpty(mOpenOAuthLoginUrl)) {
                            handleOpenOAuthLogin(Uri.parse(mOpenOAuthLoginUrl));
                            return;
                        }

                        // A new user who has already set a password gets a LoginEvent and goes
                        // to the main screen.
                        if (result.IsNewUser == 1) {
                            // New users are reported as a registration rather than a login, then
                            // the channel is cleared as elsewhere.
                            if (AppPreferences.getInstance().getChannel().equals("toutiao")) {
                                EventReporter.onRegister("mobile", true);

                                DeviceTracker.reportDevice(2);
                                AppPreferences.getInstance().setChannel("");
                            }

                            /**新注册，未设置过密码的需要重设密码*/
                            if (!((LoginResult) result).User.HadSetPassword) {
                                // New users without a password go to set one and get no LoginEvent
                                // from this branch.
                                RouteNavigator.INSTANCE.navigateTo("/App/SetPassword", getContext());
                            } else {
                                EventBus.getDefault()
                                        .post(new LoginEvent());
                                RouteNavigator.INSTANCE.navigateTo("/App/Main", getContext());
                            }
                        } else {
                            // Returning users get the same single toutiao report, then a
                            // LoginEvent and the main screen.
                            if (AppPreferences.getInstance().getChannel().equals("toutiao")) {

                                EventReporter.onLogin("mobile", true);

                                DeviceTracker.reportDevice(2);
                                AppPreferences.getInstance().setChannel("");
                            }

                            /**发出登录消息*/
                            EventBus.getDefault()
                                    .post(new LoginEvent());
                            RouteNavigator.INSTANCE.navigateTo("/App/Main", getContext());
                        }
                        /**友盟登录统计*/
                        MobclickAgent.onProfileSignIn(result.UserId);
                    }

                }));
    }

    /**
     * Stores the privacy-policy and user-agreement URLs that openPrivacyPage and
     * openServiceWebPage read from AppPreferences; other keys are passed over. It starts first in
     * initView, so a tap before the answer arrives uses whatever URL was stored earlier.
     */
    private void fetchAgreementUrls() {
        addDisposable(ConfigApi.getService()
                .getConfig(new GetConfigRequest())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<GetConfigResponse>() {
                    @Override
                    public void onSuccess(GetConfigResponse response) {
                        if (response != null) {
                            for (ConfigModel config : response.Data) {
                                if (config.Key.equals("PRIVACY_POLICY_URL")) {
                                    AppPreferences.getInstance().setPrivacyPolicyUrl(config.Value);
                                }
                                if (config.Key.equals("USER_USE_AGREEMENT_URL")) {
                                    AppPreferences.getInstance().setUserAgreementUrl(config.Value);
                                }
                            }
                        }
                    }
                }));
    }


    /**
     * Picks OAuthType from the platform name: wxsession gives 0 with unionid as OAuthId; qq gives
     * 1 with openid as OAuthId, unionid as RefAuthId and the QQ app id; any other name stays 0
     * with only the access token set.
     */
    private void loginWithThirdParty(SHARE_MEDIA platform, Map<String, String> data) {
        showLoading();

        OAuthLoginRequest request = new OAuthLoginRequest();
        request.setOAuthAccessToken(data.get("access_token"));

        int oAuthType = 0;
        if (platform.getName().equals("wxsession")) {
            oAuthType = 0;
            request.setOAuthId(data.get("unionid"));
        } else if (platform.getName().equals("qq")) {
            oAuthType = 1;
            request.setRefAuthId(data.get("unionid"));
            request.setOAuthId(data.get("openid"));
            request.setAppId(QQ_APP_ID);
        }

        request.setOAuthType(oAuthType);
        ResponseCallback<LoginResult> loginCallback
                = AccountApi.getService()
                .oAuthLogin(request)
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(
                        disposable -> {
                            // The config fetch starts when the login request is subscribed,
                            // alongside it.
                            fetchUiConfigsBeforeOAuth(disposable);
                        })

                .subscribeWith(new ResponseCallback<LoginResult>() {

                    // dismissLoading is called from onFinish as well as onSuccess; once the dialog
                    // is hidden a further call has no effect.
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(LoginResult result) {
                        UserSession.getInstance().saveLoginResult(result);
                        UserSession.getInstance().saveTokens(result.Token, result.RefreshToken);
                        UserSession.getInstance().setUserId(result.UserId);
                        dismissLoading();

                        // Any platform other than wxsession is reported as qq, here and in
                        // onProfileSignIn below.
                        if ("toutiao".equals(AppPreferences.getInstance().getChannel())) {
                            if ("wxsession".equals(platform.getName()))
                                EventReporter.onLogin("weixin", true);
                            else
                                EventReporter.onLogin("qq", true);

                            DeviceTracker.reportDevice(2);
                            AppPreferences.getInstance().setChannel("");
                        }

                        if ("wxsession".equals(platform.getName()))
                            MobclickAgent.onProfileSignIn("weixin", result.UserId);
                        else
                            MobclickAgent.onProfileSignIn("qq", result.UserId);

                        EventBus.getDefault()
                                .post(new LoginEvent());
                        RouteNavigator.INSTANCE.navigateTo("/App/Main", getContext());
                    }
                });

        // Logs the platform name, the key names received (not their values) and the current
        // thread.
        Logger.d("====", platform.getName());
        Logger.d("====", data.keySet().toString());
        Logger.d("====", Thread.currentThread().getName());
        addDisposable(loginCallback);
    }

    /**
     * Callback for the post-login config fetch in loginWithAccount; it returns null without
     * reading the tree.
     */
    private static Unit handleUiActionConfigs(GetUIActionConfigsTreeResponse response) {
        return null;
    }


    /**
     * Sends a LoginRequest with no fields set through AccountApi3, starting the config fetch on
     * subscribe; on success it stores loginType and routes by IsNewUser and HadSetPassword.
     */
    private void loginDirect() {
        LoginRequest request = new LoginRequest();
        addDisposable(AccountApi3.getService()
                .login(request)
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(disposable -> {
                    fetchUiConfigsBeforeLogin(disposable);
                })

                .subscribeWith(new ApiObserver<LoginResult>(this) {
                    @Override
                    protected void showMessage(String message) {
                        super.showMessage(message);
                    }

                    @Override
                    public void onSuccess(LoginResult result) {
                        /**记忆登录方式*/
                        AppPreferences.getInstance().setLoginType(loginType);

                        if (result.IsNewUser == 1) {
                            if (AppPreferences.getInstance().getChannel().equals("toutiao")) {
                                EventReporter.onRegister("mobile", true);

                                DeviceTracker.reportDevice(2);
                                AppPreferences.getInstance().setChannel("");
                            }

                            /**新注册，未设置过密码的需要重设密码*/
                            if (!((LoginResult) result).User.HadSetPassword) {
                                RouteNavigator.INSTANCE.navigateTo("/App/SetPassword", getContext());
                            }

                        } else {

                            if (AppPreferences.getInstance().getChannel().equals("toutiao")) {

                                EventReporter.onLogin("mobile", true);

                                DeviceTracker.reportDevice(2);
                                AppPreferences.getInstance().setChannel("");
                            }

                            /**发出登录消息*/
                            EventBus.getDefault()
                                    .post(new LoginEvent());
                            RouteNavigator.INSTANCE.navigateTo("/App/Main", getContext());
                        }
                        /**友盟登录统计*/
                        MobclickAgent.onProfileSignIn(result.UserId);
                    }

                }));
    }

    /**
     * Builds the request from the account and FlagType chosen in onSendCodeClick; the helper
     * SmsApi returns is kept so onDestroy can cancel it, and a later send replaces the reference.
     */
    private void sendSmsCode(String mobile, int flagType) {
        SmsFm fm = new SmsFmBuilder().Account(mobile).FlagType(flagType).build();

        countDownTimer = SmsApi.INSTANCE.requestSmsCode(fm, binding.btnSendCode);
    }

    /**
     * Order matters: setupListeners runs before clearLoginState, so its lazily created Tencent
     * instance is replaced at once, and the IM check runs after clearLoginState, so it sees the
     * token state left after logout and clearTokens.
     */
    @Override
    public void initView() {
        fetchAgreementUrls();
        bindViews();
        setupListeners();

        clearLoginState();

        if (UserSession.getInstance().getToken() != null) {
            if (!ImManage.Instance().isLogon()) {
                ImManage.Instance().connectServer();
            }
        }

        // Sets a white status bar with light-mode icons through both helpers.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.eipWhite), 0);
        StatusBarUtil.setLightMode(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so callbacks may call
     * it more than once.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Dismisses first so repeated calls never stack; the dialog is built once and reused, and it
     * is not shown once the activity is finishing or destroyed.
     */
    public void showLoading() {
        dismissLoading();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this, R.style.dialog_for_loading);
        }
        if (!this.isFinishing() && !this.isDestroyed()) {
            loadingDialog.show();
        }
    }

    /**
     * Receives the push-alias deletion result from clearLoginState and takes no action on it.
     */
    private static void onDeleteAliasResult(boolean isSuccess, String message) {

    }

    /**
     * Codes 11101 and 10102 go to the Tencent SDK with qqLoginListener and every other code goes
     * to UMShareAPI, so neither SDK sees the other's results; the base handler runs for all codes
     * between the two.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != 11101 &&
                requestCode != 10102)
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * UMAuthListener start callback, not the lifecycle method: shows the loading dialog while
     * WeChat authorisation runs.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Logger.d("====", "onStart");
        Logger.d("====", Thread.currentThread().getName());
        showLoading();
    }

    /**
     * Passes UMShare's data map straight on; for WeChat, loginWithThirdParty reads access_token
     * and unionid from it.
     */
    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
        loginWithThirdParty(share_media, data);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        Logger.d("====", throwable.getMessage());
        Logger.d("====", Thread.currentThread().getName());
        dismissLoading();
        // QQ and WeChat failures show a generic failure toast and Alipay shows the not-installed
        // message; other platforms only close the dialog.
        switch (share_media) {
            case QQ:
            case WEIXIN:
                toastHelper.show("登录失败");
                break;
            case ALIPAY:
                toastHelper.show("你还未安装支付宝");
                break;
            default:
                break;
        }

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        Logger.d("====", "onCancel");
        Logger.d("====", Thread.currentThread().getName());
        // A cancelled authorisation just closes the loading dialog; no toast is shown.
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        // Cancels a running SMS countdown before teardown; countDownTimer is null when no code was
        // requested.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 2 is handled: if storage reading is still not granted, it asks again
        // under code 3, and a result for code 3 passes through this method without action.
        if (requestCode == 2)
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the loading dialog whenever the screen leaves the foreground, such as when
        // another app opens for authorisation.
        dismissLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not only the first: with an external OAuth URL it hides the
        // third-party login rows and, if the URL carries a mobilephone value, puts it in the
        // mobile field and disables editing.
        if (!TextUtils.isEmpty(mOpenOAuthLoginUrl)) {
            findViewById(R.id.ll_third_login_tips_line).setVisibility(View.GONE);
            findViewById(R.id.ll_third_login).setVisibility(View.GONE);

            Uri uri = Uri.parse(mOpenOAuthLoginUrl);
            String mobilePhone = UrlUtils.urlDecode(uri.getQueryParameter("MobilePhone".toLowerCase()));
            if (!TextUtils.isEmpty(mobilePhone)) {
                // setText fires the mobile watcher, so userName and the send-code button follow
                // the locked number.
                binding.etMobile.setText(mobilePhone);
                binding.etMobile.setEnabled(false);
            }
        }
    }
}
