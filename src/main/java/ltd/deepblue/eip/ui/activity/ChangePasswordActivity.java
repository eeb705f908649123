/*
 * Lets the user change their password by entering the old password and then the new one twice.
 * initData runs initViews and then bindListeners. Because oldPasswordRequired is fixed to true,
 * the old-password row is always shown and the change button is wired to onChangeClick.
 * onChangeClick logs an analytics event, checks the three fields in a fixed order and stops with a
 * toast at the first failure. changePassword then sends the request, and on success it shows a
 * toast, calls App.startTracking and closes.
 */
package ltd.deepblue.eip.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;
import api.AccountApi2;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityChangePasswordBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.request.ChangePasswordRequest;
import ltd.deepblue.eip.http.request.SetPasswordRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.RxSchedulers;

public class ChangePasswordActivity extends DataBindingActivity<ActivityChangePasswordBinding> {

    private Button changeButton;
    private EditText originalPwdInput, newPwdInput, confirmPwdInput;
    private final boolean oldPasswordRequired = true;

    private View oldPwdLayout, oldPwdLine;

    private void onChangeClick(View view) {

        // The event is logged before any check, so every tap is counted, including taps that fail
        // validation.
        MobclickAgent.onEvent(getContext(), "click", "修改密码-确认修改");

        String originalPassword = originalPwdInput.getText().toString().trim();
        String newPassword = newPwdInput.getText().toString().trim();
        String confirmPassword = confirmPwdInput.getText().toString().trim();

        // Checks run in this order: old empty, old length, new empty, confirm empty, new and
        // confirm mismatch, new length. Only the first failing check produces a toast.
        if (TextUtils.isEmpty(originalPassword)) {
            toastHelper.showRes(R.string.eip_old_pwd_null);
            return;
        }

        // Lengths are measured after trimming and must be 6 to 30 inclusive, so 5 characters is
        // rejected and 30 is accepted.
        if (originalPassword.length() < 6 || originalPassword.length() > 30) {
            toastHelper.showRes(R.string.eip_oldpwd_tips);
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            toastHelper.showRes(R.string.eip_new_pwd_null);
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            toastHelper.showRes(R.string.eip_cf_pwd_null);
            return;
        }

        // Both values were already trimmed, and the comparison is case-sensitive.
        if (!newPassword.trim().equals(confirmPassword.trim())) {
            toastHelper.showRes(R.string.eip_pwd_cfpwd_not_agreement);
            return;
        }

        // The length rule comes after the match check, so "abc" typed twice passes the match and
        // then fails here with eip_pwd_tips.
        if (newPassword.length() < 6 || newPassword.length() > 30) {
            toastHelper.showRes(R.string.eip_pwd_tips);
            return;
        }

        // confirmPassword is sent as the new password; at this point it equals newPassword, since
        // the check above would have returned otherwise.
        changePassword(originalPassword, confirmPassword);

    }

    private void changePassword(String originalPassword, String newPassword) {
        ChangePasswordRequest request = new ChangePasswordRequest.Builder()
                .NewPassword(newPassword)
                .OldPassword(originalPassword)
                .build();

        addDisposable(AccountApi2.getApi().changePassword(request)
                .compose(RxSchedulers.<ApiResponseBase>applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(getContext()) {
                    @Override
                    protected void showMessage(String message) {
                        super.showMessage(message);
                    }

                    @Override
                    public void onSuccess(ApiResponseBase baseResponse) {
                        toastHelper.showRes(R.string.eip_success);
                        App.getInstance().startTracking();
                        finish();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * Must run before bindListeners, which uses oldPwdLayout, oldPwdLine and changeButton.
     */
    private void initViews() {
        originalPwdInput = (EditText) findViewById(R.id.ed_original_pwd);
        newPwdInput = (EditText) findViewById(R.id.ed_new_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.ed_confirm_new_password);
        changeButton = (Button) findViewById(R.id.btn_change);
        oldPwdLayout = findViewById(R.id.rl_old_password);
        oldPwdLine = findViewById(R.id.view_line_old_pwd);
    }

    private void setPassword(String password) {
        addDisposable(AccountApi2.getApi().setPassword(
                new SetPasswordRequest.Builder()
                        .NewPassword(password)
                        .build()
        ).compose(RxSchedulers.<ApiResponseBase>applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(this) {
                    @Override
                    public void onSuccess(ApiResponseBase baseResponse) {
                        finish();
                    }
                }));
    }

    private void bindListeners() {
        // oldPasswordRequired is a final true constant, so this branch always runs and the button
        // is always wired.
        if (oldPasswordRequired) {
            oldPwdLayout.setVisibility(View.VISIBLE);
            oldPwdLine.setVisibility(View.VISIBLE);


            changeButton.setOnClickListener(this::onChangeClick);
        }
    }

    @Override
    public void initData() {
        initViews();
        bindListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }
}
