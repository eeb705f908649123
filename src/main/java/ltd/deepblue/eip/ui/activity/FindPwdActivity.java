/*
 * Lets a user reset a forgotten password: they enter a mobile number or email, request a
 * verification code, then submit the code with a new password typed twice. initViews binds the
 * views and prefills the account, and setupListeners then wires validation and button state, so it
 * must run after initViews. Text watchers on the four inputs toggle the complete button, and the
 * code button is enabled only while the account looks like a phone number or email. A valid
 * submission calls resetPassword, which closes the screen on success, and the helper kept in
 * smsRequest is cancelled in onDestroy.
 */
package ltd.deepblue.eip.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jaeger.library.StatusBarUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.apiimp.SmsApi;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.request.ResetPasswordRequest;
import ltd.deepblue.eip.http.request.SmsFm;
import ltd.deepblue.eip.http.request.builder.SmsFmBuilder;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.ui.activity.base.BasicAnimActivity;
import ltd.deepblue.eip.utils.AccountFormat;
import ltd.deepblue.eip.utils.AppInstallChecker;
import ltd.deepblue.eip.utils.CountdownButtonHelper;
import ltd.deepblue.eip.utils.KeyboardUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.view.ClearEditText;

import com.alibaba.android.arouter.facade.annotation.Route;

import api.AccountApi2;

@Route(path = "/App/FindPossword")
public class FindPwdActivity extends BasicAnimActivity {

    private ImageView backButton;
    private Button completeButton;
    private ClearEditText usernameInput;
    private ClearEditText passwordInput;
    private TextView getCodeButton;
    private ClearEditText confirmPasswordInput;
    private LinearLayout inputPhoneLayout;
    private LinearLayout inputPasswordLayout;
    private ClearEditText codeInput;
    /**
     * Helper returned by SmsApi for the latest code request; it stays null until a code is
     * requested, hence the null check in onDestroy.
     */
    private CountdownButtonHelper smsRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        // Colours the status bar white and switches it to light mode so its icons stay visible on
        // white; the QMUI call below applies light mode again.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.eipWhite), 0);
        StatusBarUtil.setLightMode(this);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initViews();
        setupListeners();
    }

    /**
     * Builds the code request for the account with FlagType 2, the same value resetPassword sends,
     * and hands getCodeButton to SmsApi with it; the returned helper replaces any earlier one in
     * smsRequest.
     */
    private void requestSmsCode(String username) {
        SmsFm smsFm = new SmsFmBuilder()
                .Account(username)
                .FlagType(2)
                .build();
        smsRequest = SmsApi.INSTANCE.requestSmsCode(smsFm, getCodeButton);
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        completeButton = findViewById(R.id.btn_complete);
        usernameInput = findViewById(R.id.ed_user_name);
        codeInput = findViewById(R.id.ed_code);
        passwordInput = findViewById(R.id.ed_password);
        confirmPasswordInput = findViewById(R.id.ed_confirm_password);
        getCodeButton = findViewById(R.id.btn_get_code);
        inputPhoneLayout = findViewById(R.id.ll_inputPhone_layout);
        inputPasswordLayout = findViewById(R.id.ll_inputPassword_layout);

        // Prefills the account from the caller's "username" extra and puts the cursor at its end;
        // a missing or empty extra leaves the field blank, so the code button starts disabled.
        String username = getIntent().getStringExtra("username");
        if (!TextUtils.isEmpty(username)) {
            usernameInput.setText(username);
            usernameInput.setSelection(username.length());
        }
    }

    /**
     * The account goes into MobilePhone whether it is a phone number or an email, since the click
     * handlers accept both, and both password copies are sent. Only onSuccess is overridden: it
     * toasts and closes the screen, and other outcomes are left to ApiObserver.
     */
    private void resetPassword(String username, String newPassword, String confirmPassword, String code) {
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.FlagType = 2;
        request.ValidCode = code;
        request.MobilePhone = username;
        request.Password = newPassword;
        request.CfmPassword = confirmPassword;

        addDisposable(AccountApi2.getApi().resetPassword(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(this) {
                    @Override
                    public void onSuccess(ApiResponseBase data) {
                        FindPwdActivity.this.toastHelper.showRes(R.string.eip_reset_password_success);
                        FindPwdActivity.this.finish();
                    }
                }));
    }

    private void setupListeners() {
        // The code button starts enabled for a mobile number or an email, matching the click
        // handler.
        getCodeButton.setEnabled(AccountFormat.isPhoneNumber(usernameInput.getText().toString().trim())
                || AppInstallChecker.isValidEmail(usernameInput.getText().toString().trim()));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Validates the account before asking for a code: an empty entry, or one that is neither a
        // phone number nor an email, shows a toast and leaves the button unchanged.
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameInput.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(FindPwdActivity.this, R.string.eip_username_null, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!AccountFormat.isPhoneNumber(username.trim()) && !AppInstallChecker.isValidEmail(username.trim())) {
                    Toast.makeText(FindPwdActivity.this, R.string.eip_right_username, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Disables the button and shows a progress label before the request goes out, so a
                // second tap can't start a duplicate request while the first runs.
                getCodeButton.setClickable(false);
                getCodeButton.setEnabled(false);
                getCodeButton.setText("正在获取验证码");

                requestSmsCode(username);
            }
        });

        // Checks run in a fixed order and stop at the first failure, so only one toast shows:
        // empty account, account format, code, password, confirmation, mismatch, then length.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();

                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(FindPwdActivity.this, R.string.eip_username_null, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!AccountFormat.isPhoneNumber(username.trim()) && !AppInstallChecker.isValidEmail(username.trim())) {
                    Toast.makeText(FindPwdActivity.this, R.string.eip_right_username, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(FindPwdActivity.this, R.string.eip_code_null, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(FindPwdActivity.this, R.string.eip_pwd_null, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(confirmPassword)) {
                    Toast.makeText(FindPwdActivity.this, R.string.eip_cf_pwd_null, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both values are already trimmed, so "abc123 " and "abc123" count as equal here.
                if (!password.trim().equals(confirmPassword.trim())) {
                    Toast.makeText(FindPwdActivity.this, R.string.eip_pwd_cfpwd_not_agreement, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The minimum counts trimmed characters: " abc12 " trims to 5 and is rejected,
                // while "abc123" has 6 and passes.
                if (password.length() < 6) {
                    Toast.makeText(FindPwdActivity.this, R.string.eip_pwd_tips, Toast.LENGTH_SHORT).show();
                    return;
                }

                resetPassword(username, password, confirmPassword, code);
            }
        });

        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty account enables the complete button only when the code and both
                // passwords also have text; this branch never disables it, while clearing the
                // account always does.
                if (s.length() > 0) {
                    if (passwordInput.getText().length() > 0 && confirmPasswordInput.length() > 0
                            && codeInput.length() > 0) {
                        completeButton.setEnabled(true);
                    }
                    // Re-evaluated on every edit. The code button is enabled for a mobile number
                    // or an email.
                    getCodeButton.setEnabled(AccountFormat.isPhoneNumber(usernameInput.getText().toString().trim())
                            || AppInstallChecker.isValidEmail(usernameInput.getText().toString().trim()));
                } else {
                    completeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Refreshes the code button from the account format whenever the field gains focus while
        // holding text; losing focus or an empty field leaves the button unchanged.
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && usernameInput.getText().length() > 0) {
                    getCodeButton.setEnabled(AccountFormat.isPhoneNumber(usernameInput.getText().toString().trim())
                            || AppInstallChecker.isValidEmail(usernameInput.getText().toString().trim()));
                }
            }
        });

        // Same pattern as the account watcher: an empty password disables the complete button, and
        // a non-empty one enables it only when the other three fields have text.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (usernameInput.getText().length() > 0 && confirmPasswordInput.length() > 0
                            && codeInput.length() > 0) {
                        completeButton.setEnabled(true);
                    }
                } else {
                    completeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Mirrors the password watcher for the confirmation field.
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (usernameInput.getText().length() > 0 && passwordInput.length() > 0
                            && codeInput.length() > 0) {
                        completeButton.setEnabled(true);
                    }
                } else {
                    completeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // This watcher sets the complete button from the code field alone; the click handler's
        // checks still reject any empty field.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                completeButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen puts focus back on the account field
        // and opens the keyboard.
        usernameInput.setFocusable(true);
        usernameInput.setFocusableInTouchMode(true);
        usernameInput.requestFocus();
        KeyboardUtils.showSoftInput(usernameInput);
    }

    @Override
    protected void onDestroy() {
        // Cancels the helper from the last code request, if one was made, before the activity is
        // torn down.
        if (smsRequest != null) {
            smsRequest.cancel();
        }
        super.onDestroy();
    }
}
