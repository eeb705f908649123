/*
 * Drives the sign-up screen: the user enters a phone number or email, a verification code and a
 * password twice, and on success the returned login data is saved and the app moves to the main
 * screen. initView starts a remote config request for the agreement and privacy URLs, binds the
 * views, then wires text watchers and focus listeners. Those listeners show each field's clear
 * button and enable the complete button once all four fields hold text. The get-code click
 * validates the account and asks SmsApi to send a code, keeping the returned countdown helper so
 * onDestroy can cancel it. The complete click runs local checks in a fixed order and only then
 * calls register.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityRegisterBinding;
import ltd.deepblue.eip.http.apiimp.SmsApi;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.config.ConfigModel;
import ltd.deepblue.eip.http.request.RegisterFm;
import ltd.deepblue.eip.http.request.SmsFm;
import ltd.deepblue.eip.http.request.config.GetConfigRequest;
import ltd.deepblue.eip.http.response.LoginResult;
import ltd.deepblue.eip.http.response.config.GetConfigResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.CountdownButtonHelper;
import ltd.deepblue.eip.utils.DeviceTracker;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.AccountFormat;
import ltd.deepblue.eip.utils.AppInstallChecker;
import ltd.deepblue.eip.utils.arouter.WeakActivityFinisher;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.user.UserSession;

import com.alibaba.android.arouter.facade.annotation.Route;

import report.EventReporter;

import api.AccountApi2;
import api.ConfigApi;

/**
 * Registered with ARouter under this path, so other screens open sign-up by building the path
 * rather than naming the class.
 */
@Route(path = "/App/SignUp")
public class RegisterActivity extends DataBindingActivity<ActivityRegisterBinding> {

    private ImageButton backButton;
    private Button completeButton;
    private EditText usernameEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private Button getCodeButton;
    private ImageButton usernameClearButton;
    private ImageButton passwordClearButton;
    private ImageButton confirmPasswordClearButton;
    private TextView usageProtocolText;
    private TextView privacyClauseText;

    /**
     * Built in initView around the get-code button, after init has bound that button.
     */
    private CountdownButtonHelper countdownHelper;
    /**
     * Holds the countdown helper that SmsApi returns for the latest code request, so onDestroy can
     * cancel it; stays null until the first request.
     */
    private CountdownButtonHelper countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Order matters: init must bind the views before setListeners attaches to them and before the
     * countdown helper wraps getCodeButton, otherwise those calls would hit null fields.
     * loadConfig only starts an asynchronous request, so running it first does not wait on the
     * network.
     */
    @Override
    public void initView() {
        // 加载配置
        loadConfig();

        // 初始化控件
        init();

        // 设置监听器
        setListeners();

        // 初始化倒计时帮助类
        countdownHelper = new CountdownButtonHelper(getCodeButton);
    }

    /**
     * Looks up each widget by id; the casts assume the layout uses these widget types for these
     * ids.
     */
    private void init() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        usernameEdit = (EditText) findViewById(R.id.ed_user_name);
        codeEdit = (EditText) findViewById(R.id.ed_code);
        passwordEdit = (EditText) findViewById(R.id.ed_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.ed_confirm_password);
        completeButton = (Button) findViewById(R.id.btn_complete);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        usernameClearButton = (ImageButton) findViewById(R.id.btn_username_clear);
        passwordClearButton = (ImageButton) findViewById(R.id.btn_pwd_clear);
        confirmPasswordClearButton = (ImageButton) findViewById(R.id.btn_cf_pwd_clear);
        usageProtocolText = (TextView) findViewById(R.id.tv_usage_protocol);
        privacyClauseText = (TextView) findViewById(R.id.tv_privacy_clause);
    }

    /**
     * Each field's watcher re-checks the other three fields, so the complete button turns on only
     * when all four hold text, and turns off as soon as the edited field is emptied.
     */
    private void setListeners() {
        usernameClearButton.setOnClickListener(this::onUsernameClearClick);
        passwordClearButton.setOnClickListener(this::onPasswordClearClick);
        confirmPasswordClearButton.setOnClickListener(this::onConfirmPasswordClearClick);
        backButton.setOnClickListener(this::onBackClick);
        getCodeButton.setOnClickListener(this::onGetCodeClick);
        completeButton.setOnClickListener(this::onCompleteClick);

        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.length() > 0) {
                    usernameClearButton.setVisibility(View.VISIBLE);
                    // Enables complete only if the password, confirmation and code fields also
                    // have text; nothing is disabled in this branch, because the username itself
                    // is non-empty here.
                    if (passwordEdit.getText().length() > 0 && confirmPasswordEdit.length() > 0 && codeEdit.length() > 0)
                        completeButton.setEnabled(true);
                    String mobile = usernameEdit.getText().toString().trim();
                    // The get-code button is enabled and coloured blue only while the trimmed text
                    // passes AccountFormat.isPhoneNumber; otherwise it is disabled and given the
                    // plain text colour.
                    if (AccountFormat.isPhoneNumber(mobile)) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setTextColor(getResources().getColor(R.color.third_blue));
                    } else {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setTextColor(getResources().getColor(R.color.eip_text_color_1));
                    }
                } else {
                    // An empty username hides its clear button and disables complete, whatever the
                    // other fields hold.
                    usernameClearButton.setVisibility(View.GONE);
                    completeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        usernameEdit.setOnFocusChangeListener(this::onUsernameFocusChange);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                    if (usernameEdit.getText().length() > 0 && confirmPasswordEdit.length() > 0 && codeEdit.length() > 0)
                        completeButton.setEnabled(true);
                } else {
                    passwordClearButton.setVisibility(View.GONE);
                    completeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        passwordEdit.setOnFocusChangeListener(this::onPasswordFocusChange);

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.length() > 0) {
                    confirmPasswordClearButton.setVisibility(View.VISIBLE);
                    if (usernameEdit.getText().length() > 0 && passwordEdit.length() > 0 && codeEdit.length() > 0)
                        completeButton.setEnabled(true);
                } else {
                    confirmPasswordClearButton.setVisibility(View.GONE);
                    completeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        confirmPasswordEdit.setOnFocusChangeListener(this::onConfirmPasswordFocusChange);

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.length() > 0) {
                    // The code field has no clear button, so its watcher only manages the complete
                    // button.
                    if (usernameEdit.getText().length() > 0 && passwordEdit.length() > 0 && confirmPasswordEdit.length() > 0)
                        completeButton.setEnabled(true);
                } else {
                    completeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        usageProtocolText.setOnClickListener(this::onUsageProtocolClick);
        privacyClauseText.setOnClickListener(this::onPrivacyClauseClick);
    }

    /**
     * Builds a RegisterFm from the account, password and code, runs the request on the schedulers
     * from RxSchedulers, and adds the subscription to the activity's disposables.
     */
    private void register(String username, String password, String passwordAgain, String code) {
        RegisterFm fm = new RegisterFm();
        fm.ValidCode = code;
        fm.MobilePhone = username;
        fm.Password = password;
        addDisposable(AccountApi2.getApi().register(fm)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<LoginResult>(RegisterActivity.this) {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Stores the whole login result, then the token pair and the user id, in
                        // UserSession so later requests run as the new user.
                        UserSession.getInstance().saveLoginResult(loginResult);
                        UserSession.getInstance().saveTokens(loginResult.Token, loginResult.RefreshToken);
                        UserSession.getInstance().setUserId(loginResult.UserId);
                        // 报道头条
                        if (AppPreferences.getInstance().getChannel().equals("toutiao")) {
                            EventReporter.onRegister("mobile", true);
                            DeviceTracker.reportDevice(3);
                            AppPreferences.getInstance().setChannel("");
                        }

                        // Goes to the main screen, passing a navigation callback built from this
                        // context.
                        ARouter.getInstance().build("/App/Main")
                                .navigation(getContext(), new WeakActivityFinisher(getContext()));
                    }
                }));
    }

    /**
     * Fills an SmsFm with the account and hands it to SmsApi together with the get-code button;
     * the returned helper is kept in countDownTimer for onDestroy.
     */
    private void requestSmsCode(String mobile, int flagType) {
        SmsFm fm = new SmsFm();
        fm.Account = mobile;
        fm.FlagType = 1;
        countDownTimer = SmsApi.INSTANCE.requestSmsCode(fm, getCodeButton);
    }

    /**
     * Copies the privacy-policy and user-agreement URLs from remote config into AppPreferences.
     * The two link clicks read them back from there, so a tap before this request returns opens
     * whatever URL was stored earlier.
     */
    private void loadConfig() {
        addDisposable(ConfigApi.getService()
                .getConfig(new GetConfigRequest())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<GetConfigResponse>() {
                    @Override
                    public void onSuccess(GetConfigResponse getConfigResponse) {
                        // A null response is skipped; other keys in Data are ignored, and a
                        // repeated key overwrites the value stored for it earlier.
                        if (getConfigResponse != null) {
                            for (ConfigModel model : getConfigResponse.Data) {
                                if (model.Key.equals("PRIVACY_POLICY_URL")) {
                                    AppPreferences.getInstance().setPrivacyPolicyUrl(model.Value);
                                }

                                if (model.Key.equals("USER_USE_AGREEMENT_URL")) {
                                    AppPreferences.getInstance().setUserAgreementUrl(model.Value);
                                }
                            }
                        }
                    }
                }));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onUsernameClearClick(View v) {
        usernameEdit.setText("");
    }

    private void onPasswordClearClick(View v) {
        passwordEdit.setText("");
    }

    private void onConfirmPasswordClearClick(View v) {
        confirmPasswordEdit.setText("");
    }

    /**
     * On focus the clear button reappears only if the field has text, and the get-code state is
     * recomputed as in the text watcher; on blur the clear button is hidden even if text remains.
     */
    private void onUsernameFocusChange(View view, boolean isFocus) {
        if (isFocus) {
            if (usernameEdit.getText().length() > 0) {
                usernameClearButton.setVisibility(View.VISIBLE);
                String mobile = usernameEdit.getText().toString().trim();
                if (AccountFormat.isPhoneNumber(mobile)) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(getResources().getColor(R.color.third_blue));
                } else {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setTextColor(getResources().getColor(R.color.eip_text_color_1));
                }
            }
        } else {
            usernameClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for the password clear button: shown on focus only when there is text, hidden on
     * blur.
     */
    private void onPasswordFocusChange(View view, boolean isFocus) {
        if (isFocus) {
            if (passwordEdit.getText().length() > 0) {
                passwordClearButton.setVisibility(View.VISIBLE);
            }
        } else {
            passwordClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for the confirmation clear button.
     */
    private void onConfirmPasswordFocusChange(View view, boolean isFocus) {
        if (isFocus) {
            if (confirmPasswordEdit.getText().length() > 0) {
                confirmPasswordClearButton.setVisibility(View.VISIBLE);
            }
        } else {
            confirmPasswordClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Decides the account type from the trimmed text: phone format gives flag type 1, a valid
     * email gives 2, and anything else shows a toast and stops before any request.
     */
    private void onGetCodeClick(View view) {
        String mobile = usernameEdit.getText().toString().trim();
        if (android.text.TextUtils.isEmpty(mobile)) {
            Toast.makeText(RegisterActivity.this, R.string.eip_username_null, Toast.LENGTH_SHORT).show();
            return;
        }

        int flagType;
        if (AccountFormat.isPhoneNumber(mobile.trim())) {
            flagType = 1;
        } else if (AppInstallChecker.isValidEmail(mobile.trim())) {
            flagType = 2;
        } else {
            Toast.makeText(RegisterActivity.this, R.string.eip_right_username, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disables the button and shows an in-progress label before the request, so further taps
        // are ignored while it starts, unless a later username edit re-enables the button through
        // the watcher.
        getCodeButton.setClickable(false);
        getCodeButton.setEnabled(false);
        getCodeButton.setText("正在获取验证码");
        requestSmsCode(mobile, flagType);
    }

    /**
     * Checks run in this order and the first failure shows its toast and returns: empty account,
     * account neither phone nor email, empty code, empty password, empty confirmation, mismatch,
     * then length. Fields are trimmed first, so a password typed as " abc12 " counts as "abc12"
     * and, at 5 characters, fails the length check, while "abc123" passes.
     */
    private void onCompleteClick(View view) {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        if (android.text.TextUtils.isEmpty(username)) {
            Toast.makeText(RegisterActivity.this, R.string.eip_username_null, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!AccountFormat.isPhoneNumber(username.trim()) && !AppInstallChecker.isValidEmail(username.trim())) {
            Toast.makeText(RegisterActivity.this, R.string.eip_right_username, Toast.LENGTH_SHORT).show();
            return;
        }

        if (android.text.TextUtils.isEmpty(code)) {
            Toast.makeText(RegisterActivity.this, R.string.eip_code_null, Toast.LENGTH_SHORT).show();
            return;
        }

        if (android.text.TextUtils.isEmpty(password)) {
            Toast.makeText(RegisterActivity.this, R.string.eip_pwd_null, Toast.LENGTH_SHORT).show();
            return;
        }

        if (android.text.TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(RegisterActivity.this, R.string.eip_cf_pwd_null, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!password.trim().equals(confirmPassword.trim())) {
            Toast.makeText(RegisterActivity.this, R.string.eip_pwd_cfpwd_not_agreement, Toast.LENGTH_SHORT).show();
            return;
        }

        if (password.length() < 6) {
            Toast.makeText(RegisterActivity.this, R.string.eip_pwd_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        register(username, password, confirmPassword, code);
    }

    /**
     * Opens the in-app web view with the stored user-agreement URL passed under the "url" extra.
     */
    private void onUsageProtocolClick(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", AppPreferences.getInstance().getUserAgreementUrl());
        startActivity(intent);
    }

    /**
     * Opens the in-app web view with the stored privacy-policy URL under the same "url" extra.
     */
    private void onPrivacyClauseClick(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", AppPreferences.getInstance().getPrivacyPolicyUrl());
        startActivity(intent);
    }

    /**
     * Cancels the SMS countdown before the activity is torn down; if no code was ever requested,
     * countDownTimer is null and nothing is cancelled.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
