/*
 * Exposes the 18 views of the login screen as final fields. They are the buttons, the entry fields
 * for user name, password, mobile number and SMS code, the password and SMS form containers, the
 * agreement and policy links, and a SlideVerifyView. The public constructor calls mapBindings once
 * to place each view found under a viewIdMap key in its slot of a 19-entry array. The private
 * constructor casts slots 1 to 18 into fields and tags the root. The layout has no binding
 * expressions, so the overrides have nothing to run.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.view.SlideVerifyView;

/**
 * Binding of activity_login: the password and SMS sign-in forms, the slide check and the
 * agreement links.
 */
public class ActivityLoginBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Ids are mapped in alphabetical order, so the slot numbers follow it too. A new id can
        // take slot 19 with the array size raised to 20. Otherwise it can be inserted, with every
        // later slot, cast and the size shifted together.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.btn_back, 1);
        viewIdMap.put(R.id.btn_dev, 2);
        viewIdMap.put(R.id.btn_login, 3);
        viewIdMap.put(R.id.btn_refresh, 4);
        viewIdMap.put(R.id.btn_send_code, 5);
        viewIdMap.put(R.id.et_mobile, 6);
        viewIdMap.put(R.id.et_password, 7);
        viewIdMap.put(R.id.et_sms_code, 8);
        viewIdMap.put(R.id.et_user_name, 9);
        viewIdMap.put(R.id.iv_agreement, 10);
        viewIdMap.put(R.id.ll_password_login, 11);
        viewIdMap.put(R.id.ll_sms_login, 12);
        viewIdMap.put(R.id.tv_forget_password, 13);
        viewIdMap.put(R.id.tv_privacy_policy, 14);
        viewIdMap.put(R.id.tv_service_agreement, 15);
        viewIdMap.put(R.id.tv_switch_login, 16);
        viewIdMap.put(R.id.tv_verify_tip, 17);
        viewIdMap.put(R.id.verify_view, 18);
    }

    /**
     * The back button is an ImageView, the dev, refresh and send-code buttons are TextViews, and
     * login is a Button. Each cast below must match the widget the layout uses.
     */
    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final TextView btnDev;
    @NonNull
    public final Button btnLogin;
    @NonNull
    public final TextView btnRefresh;
    @NonNull
    public final TextView btnSendCode;
    @NonNull
    public final EditText etMobile;
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final EditText etSmsCode;
    @NonNull
    public final EditText etUserName;
    @NonNull
    public final ImageView ivAgreement;
    /**
     * Each form container has its own field, so the visibility of each can be set independently.
     */
    @NonNull
    public final LinearLayout llPasswordLogin;
    @NonNull
    public final LinearLayout llSmsLogin;
    @NonNull
    public final TextView tvForgetPassword;
    @NonNull
    public final TextView tvPrivacyPolicy;
    @NonNull
    public final TextView tvServiceAgreement;
    @NonNull
    public final TextView tvSwitchLogin;
    @NonNull
    public final TextView tvVerifyTip;
    @NonNull
    public final SlideVerifyView verifyView;

    public ActivityLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the top slot, 18, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, viewIdMap));
    }

    private ActivityLoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.btnBack = (ImageView) bindings[1];
        this.btnDev = (TextView) bindings[2];
        this.btnLogin = (Button) bindings[3];
        this.btnRefresh = (TextView) bindings[4];
        this.btnSendCode = (TextView) bindings[5];
        this.etMobile = (EditText) bindings[6];
        this.etPassword = (EditText) bindings[7];
        this.etSmsCode = (EditText) bindings[8];
        this.etUserName = (EditText) bindings[9];
        this.ivAgreement = (ImageView) bindings[10];
        this.llPasswordLogin = (LinearLayout) bindings[11];
        this.llSmsLogin = (LinearLayout) bindings[12];
        this.tvForgetPassword = (TextView) bindings[13];
        this.tvPrivacyPolicy = (TextView) bindings[14];
        this.tvServiceAgreement = (TextView) bindings[15];
        this.tvSwitchLogin = (TextView) bindings[16];
        this.tvVerifyTip = (TextView) bindings[17];
        // SlideVerifyView is a class of this app, and the verify_view view must be that class or a
        // subclass.
        this.verifyView = (SlideVerifyView) bindings[18];
        // Allows this binding to be found again from the root view.
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
