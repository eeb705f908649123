/*
 * Lets the user change or bind a mobile number or an email address by asking for a verification
 * code and then submitting the new account together with that code. onCreate reads the "mode" and
 * "is_add" extras before calling initViews, so the title, icon, hint and keyboard type fit the
 * chosen mode. setListeners then wires the back, get-code and submit buttons. Both action buttons
 * check the account in the same way for each mode. Submit also needs a non-empty code, and on
 * server success it writes the new value into the cached user info in UserSession and closes the
 * screen.
 */
package ltd.deepblue.eip.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import api.AccountApi2;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.apiimp.SmsApi;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.request.SaveUserInfoRequest;
import ltd.deepblue.eip.http.request.SmsFm;
import ltd.deepblue.eip.http.request.builder.SmsFmBuilder;
import ltd.deepblue.eip.http.response.MemberResult;
import ltd.deepblue.eip.ui.activity.base.BasicAnimActivity;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.AccountFormat;
import ltd.deepblue.eip.utils.AppInstallChecker;
import ltd.deepblue.eip.utils.user.UserSession;

@Deprecated
public class ChangeMobileEmailActivity extends BasicAnimActivity {

    private Button getCodeButton, submitButton;
    private ImageButton backButton;
    private TextView titleView;
    private ImageView tagImage;
    private EditText codeInput, accountInput;
    private int mode = 0;//0为手机修改，1为邮箱修改
    private int isAdd = 0;//0为修改，1为绑定
    /**
     * Counts down 60 seconds in 1-second ticks; its callbacks only relabel and re-enable
     * getCodeButton, so it depends on initViews having run first.
     */
    private SmsCountDownTimer countDownTimer;

    /**
     * Must run after initViews, because every listener dereferences the view fields that initViews
     * assigns.
     */
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = accountInput.getText().toString().trim();
                // Set to 1 for a phone number and 2 for an email once the account passes its
                // checks, and then passed on to requestCode.
                int flagType = 0;
                if (mode == 0) {
                    // In phone mode an empty value or one rejected by AccountFormat.isPhoneNumber
                    // shows a toast and returns before any request is sent.
                    if (TextUtils.isEmpty(account) || !AccountFormat.isPhoneNumber(account.trim())) {
                        Toast.makeText(ChangeMobileEmailActivity.this, R.string.eip_right_mobile, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    flagType = 1;
                } else {
                    // Email mode separates an empty field from a malformed address so that each
                    // case gets its own toast.
                    if (TextUtils.isEmpty(account)) {
                        Toast.makeText(ChangeMobileEmailActivity.this, R.string.eip_right_email, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!AppInstallChecker.isValidEmail(account)) {
                        Toast.makeText(ChangeMobileEmailActivity.this, R.string.eip_email_tips, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    flagType = 2;
                }
                // The button is disabled before the request goes out so that repeated taps cannot
                // fire several code requests; the same button is then handed to SmsApi with the
                // request.
                getCodeButton.setClickable(false);
                getCodeButton.setEnabled(false);
                getCodeButton.setText("正在获取验证码");

                requestCode(account, flagType);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is checked again on submit because the field may have been edited
                // after the code was requested.
                String account = accountInput.getText().toString().trim();
                if (mode == 0) {
                    if (TextUtils.isEmpty(account) || !AccountFormat.isPhoneNumber(account.trim())) {
                        Toast.makeText(ChangeMobileEmailActivity.this, R.string.eip_right_mobile, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(account)) {
                        Toast.makeText(ChangeMobileEmailActivity.this, R.string.eip_right_email, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!AppInstallChecker.isValidEmail(account)) {
                        Toast.makeText(ChangeMobileEmailActivity.this, R.string.eip_email_tips, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The code is only checked for being non-empty; whether it is correct is left to
                // the server's response.
                String validCode = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(validCode)) {
                    Toast.makeText(ChangeMobileEmailActivity.this, R.string.eip_code_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                submitChange(account, validCode);
            }
        });
    }

    /**
     * Relies on mode and isAdd already being read from the Intent; a mode other than 0 or 1 leaves
     * the layout's default title, icon, hint and input type.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        accountInput = (EditText) findViewById(R.id.ed_account);
        codeInput = (EditText) findViewById(R.id.ed_code);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        submitButton = (Button) findViewById(R.id.btn_submit);
        tagImage = (ImageView) findViewById(R.id.iv_tag);
        if (mode == 0) {
            if (isAdd == 0) {
                titleView.setText(getResources().getString(R.string.eip_change_mobile));
            } else {
                titleView.setText(R.string.eip_add_mobile_binding);
            }
            tagImage.setImageResource(R.drawable.ic_mobile_tag);
            accountInput.setHint(getResources().getString(R.string.eip_new_mobile_text));
            // A numeric keyboard for phone entry; email mode switches back to plain text below.
            accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (mode == 1) {
            if (isAdd == 0) {
                titleView.setText(getResources().getString(R.string.eip_change_email));
            } else {
                titleView.setText(R.string.eip_add_email_binding);
            }
            tagImage.setImageResource(R.drawable.ic_email_tag);
            accountInput.setHint(getResources().getString(R.string.eip_new_email));
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * One SaveUserInfoRequest serves both modes, because the Account field carries either the
     * phone number or the email; only onSuccess is overridden here.
     */
    private void submitChange(final String account, String validCode) {
        SaveUserInfoRequest request = new SaveUserInfoRequest.Builder()
                .OperationType(3)
                .Account(account)
                .ValidCode(validCode)
                .build();
        AccountApi2.getApi().saveMembers(request)
                .compose(RxSchedulers.<MemberResult>applySchedulers())
                .subscribe(new ResponseCallback<MemberResult>() {
                    @Override
                    public void onSuccess(MemberResult baseResponse) {
                        toastHelper.showRes(R.string.eip_success);
                        // mode decides which cached field receives the new account, so later reads
                        // of the session's user info show the new value.
                        if (mode == 0) {
                            UserSession.getInstance().getUserInfo().setMobilePhone(account);
                        } else {
                            UserSession.getInstance().getUserInfo().setEmail(account);
                        }
                        finish();
                    }
                });
    }

    /**
     * Builds an SmsFm for the trimmed account and passes it to SmsApi along with getCodeButton.
     */
    private void requestCode(String account, int flagType) {
        SmsFm smsFm = new SmsFmBuilder()
                .Account(account)
                .FlagType(3)
                .build();
        SmsApi.INSTANCE.requestSmsCode(smsFm, getCodeButton);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile_email);
        // Both extras default to 0, so a launch without extras opens in phone-change mode.
        mode = getIntent().getIntExtra("mode", 0);
        isAdd = getIntent().getIntExtra("is_add", 0);
        initViews();
        setListeners();
        // 60 * 1000 = 60000 ms in total with a 1000 ms interval, which gives about 60 onTick calls
        // before onFinish.
        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
    }

    /**
     * An inner class, so it can reach the activity's getCodeButton directly.
     */
    private class SmsCountDownTimer extends CountDownTimer {
        private SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button becomes usable again with a retry label.
            getCodeButton.setText("重新验证");
            getCodeButton.setClickable(true);
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setClickable(false);
            getCodeButton.setEnabled(false);
            // Integer division drops the fraction, so for example 59400 ms remaining shows as 59
            // seconds.
            getCodeButton.setText("已获取验证码 " + millisUntilFinished / 1000 + "秒后失效");
        }
    }

}
