/*
 * Screen reached through the "/App/SetPassword" route where the user types a new password twice
 * and submits it. onCreate sets the layout and then calls bindViews before bindClickListeners,
 * because the listeners are attached to the view fields that bindViews fills. When the confirm
 * button's checks pass, submitNewPassword sends the request, shows a loading dialog while it runs
 * and routes to "/App/Main" on success. Leaving with the system back key restarts tracking on the
 * App instance.
 */
package ltd.deepblue.eip.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;

import api.AccountApi2;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.request.SetPasswordRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.ui.activity.base.BasicAnimActivity;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.arouter.WeakActivityFinisher;
import ltd.deepblue.eip.view.LoadingDialog2;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/App/SetPassword")
public class SettingNewPwdActivity extends BasicAnimActivity {

    /**
     * These view fields stay null until bindViews has run inside onCreate.
     */
    private ImageButton backButton;
    private EditText pwdInput, confirmPwdInput;
    private Button confirmButton;
    /**
     * A new dialog is created in each request's onStart and dismissed in onFinish, so it is null
     * until the first submission.
     */
    private LoadingDialog2 loadingDialog;

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button calls finish directly, so unlike the system back key it never
                // reaches onBackPressed and never calls startTracking.
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed, so a value of only spaces counts as empty and leading
                // or trailing spaces are never sent.
                String pwd = pwdInput.getText().toString().trim();
                String cfpwd = confirmPwdInput.getText().toString().trim();
                // The checks run in order and only the first failure is shown: empty password,
                // empty confirmation, mismatch, then length. For example, "abc" in both fields
                // passes the first three checks and fails the length check.
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(SettingNewPwdActivity.this, R.string.eip_pwd_null, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cfpwd)) {
                    Toast.makeText(SettingNewPwdActivity.this, R.string.eip_cf_pwd_null, Toast.LENGTH_SHORT).show();
                } else if (!pwd.trim().equals(cfpwd.trim())) {
                    Toast.makeText(SettingNewPwdActivity.this, R.string.eip_pwd_cfpwd_not_agreement, Toast.LENGTH_SHORT).show();
                } else if (pwd.length() < 6) {
                    Toast.makeText(SettingNewPwdActivity.this, R.string.eip_pwd_tips, Toast.LENGTH_SHORT).show();
                } else {
                    submitNewPassword(pwd);
                }
            }
        });
    }


    /**
     * 提交新密码
     */
    private void submitNewPassword(String pwd) {
        SetPasswordRequest request = new SetPasswordRequest.Builder()
                .NewPassword(pwd).build();

        addDisposable(AccountApi2.getApi()
                .setPassword(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<ApiResponseBase>() {
                    @Override
                    protected void onStart() {
                        // Each submission replaces the field with a fresh dialog.
                        loadingDialog = new LoadingDialog2(SettingNewPwdActivity.this, R.style.dialog_for_loading);
                        loadingDialog.show();
                    }

                    @Override
                    public void onFinish() {
                        // The null and showing checks let onFinish run without error when no
                        // dialog exists or it is already closed.
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponseBase baseResponse) {
                        //返回主页页面
                        ARouter.getInstance().build("/App/Main")
                                .navigation(getContext(), new WeakActivityFinisher(getContext()));
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then tracking is restarted.
        super.onBackPressed();
        App.getInstance().startTracking();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before bindViews, or findViewById has nothing to search.
        setContentView(R.layout.activity_setting_new_pwd);
        bindViews();
        bindClickListeners();
    }

    /**
     * 绑定界面
     */
    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        pwdInput = (EditText) findViewById(R.id.ed_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.ed_confirm_pwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
