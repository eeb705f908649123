/*
 * Runs the launch screen: it adjusts the window insets, starts background config loads, and then
 * either forwards at once or first shows a privacy consent dialog, one of whose callbacks also
 * forwards. Forwarding goes through postDelay, which initialises SDKs and, unless the launch
 * intent's host is "open", reports the device and routes to "/App/Main". A separate one-key phone
 * login flow configures the auth helper's page, requests a token, and exchanges a successful token
 * for an account login that routes to password setup or the main screen. Permission requests use
 * EasyPermissions with request code 1, so a full grant re-enters postDelay.
 */
package ltd.deepblue.eip.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Objects;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.config.ConfigModel;
import ltd.deepblue.eip.http.request.LoginRequest;
import ltd.deepblue.eip.http.request.config.GetConfigRequest;
import ltd.deepblue.eip.http.response.LoginResult;
import ltd.deepblue.eip.http.response.config.GetConfigResponse;
import ltd.deepblue.eip.utils.DeviceTracker;
import ltd.deepblue.eip.utils.PersonChargeTypeCache;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.arouter.RouteNavigator;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.dialog.PrivacyConsentDialog;
import ltd.deepblue.eip.view.dialog.PrivacyPolicyDialog;

import report.EventReporter;

import api.ConfigApi;
import api.AccountApi2;

import logging.Logger;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class WelcomeActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Held so that a dialog that is still showing can be dismissed before a new one replaces it.
     */
    private PrivacyConsentDialog privacyDialog;
    /**
     * Set by initOneKeyLogin; the token callbacks and the login observer use it to hide loading
     * and close the login page.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Rationale text that EasyPermissions shows when it asks for permissions.
     */
    private final String permissionMessage = "为了软件的良好运行，需获取IMEI、IMSI、存储等权限";
    private final int requestCode = 1;
    /**
     * Built by initMoreLoginView and handed to the auth helper as an extra view, so it must exist
     * before addAuthRegistViewConfig runs.
     */
    private TextView loginTextView;

    /**
     * Marks the first run as done so later launches skip the consent dialog, then forwards through
     * postDelay.
     */
    private void onPrivacyDeclined(View view) {
        AppPreferences.getInstance().setIsFirstRun(false);
        postDelay();
    }

    private void initMoreLoginView() {
        // Uses the application context, so the view is not tied to this activity's theme.
        loginTextView = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Converts 80 dp to pixels for the current screen density, which keeps the text 80 dp
        // above the bottom of its parent.
        lp.setMargins(0, 0, 0, ThreadUtils.dp2px(this, 80.0F));
        loginTextView.setText("更多登录");
        loginTextView.setTextColor(getResources().getColor(R.color.black));
        loginTextView.setTextSize(Dimension.SP, 15);
        loginTextView.setLayoutParams(lp);
    }

    private boolean hasPermissions(String... perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }

    private boolean hasPhoneStatePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void initStatusBar() {
        Window window = getWindow();
        final View rootView = window.getDecorView();
        // The listener runs for every insets pass on the decor view, not just once.
        rootView.setOnApplyWindowInsetsListener(WelcomeActivity::applyWindowInsets);
        // Asks for an insets pass right away so the listener takes effect without waiting for a
        // later layout.
        ViewCompat.requestApplyInsets(rootView);
        window.setStatusBarColor(ContextCompat.getColor(WelcomeActivity.this, android.R.color.transparent));
    }

    /**
     * Runs as the login request's doOnSubscribe hook; all it does is start the same UI action
     * config fetch that onCreate starts, ignoring the result.
     */
    private static void showLoginLoading(Disposable disposable) throws Exception {
        UIActionConfigManager.INSTANCE.fetchConfigs(response -> null);
    }

    private static WindowInsets applyWindowInsets(View v, WindowInsets insets) {
        // Drop the top inset so content draws under the transparent status bar
        WindowInsets newInsets = v.onApplyWindowInsets(insets);
        // Only the top is replaced: for example, insets of left 0, top 72, right 0, bottom 48
        // become 0, 0, 0, 48, while the left, right and bottom values pass through unchanged.
        return newInsets.replaceSystemWindowInsets(
                newInsets.getSystemWindowInsetLeft(),
                0,
                newInsets.getSystemWindowInsetRight(),
                newInsets.getSystemWindowInsetBottom());
    }

    /**
     * Reopens the consent dialog from the retry dialog, so the user goes back to the same choice.
     */
    private void onPrivacyRetryClick(View view) {
        showPrivacyDialog();
    }

    private static void onExitClick(View view) {
        // Ends the whole app process immediately rather than just finishing this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 加载协议地址
     */
    private void loadAgreementUrls() {
        // The request is sent only when onCreate finds no stored privacy policy URL; results land
        // in AppPreferences, not in this activity.
        ConfigApi.getService().getConfig(new GetConfigRequest())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<GetConfigResponse>() {
                    @Override
                    public void onSuccess(GetConfigResponse response) {
                        // Only successful responses are handled; a null response leaves both
                        // stored URLs unchanged.
                        if (response != null) {
                            // Each key is checked independently, so one entry can fill either URL,
                            // and if a key appears twice the later value overwrites the earlier
                            // one.
                            for (ConfigModel configModel : response.Data) {
                                // 隐私政策地址
                                if (configModel.Key.equals("PRIVACY_POLICY_URL")) {
                                    AppPreferences.getInstance().setPrivacyPolicyUrl(configModel.Value);
                                }
                                // 用户协议地址
                                if (configModel.Key.equals("USER_USE_AGREEMENT_URL")) {
                                    AppPreferences.getInstance().setUserAgreementUrl(configModel.Value);
                                }
                            }
                        }
                    }
                });
    }


    private void showPrivacyDialog() {
        // Dismissing any dialog that is showing first keeps two consent dialogs from stacking when
        // the retry path calls this again.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
        privacyDialog = new PrivacyConsentDialog(this,
                WelcomeActivity::onExitClick,
                this::onPrivacyDeclined
        );

        // Check lifecycle before showing
        if (!isActivityDead()) {
            privacyDialog.show();
        }
    }

    private void showRetryDialog() {
        // Its single callback leads back to showPrivacyDialog.
        Dialog retryDialog = new PrivacyPolicyDialog(this, this::onPrivacyRetryClick);
        if (!isActivityDead()) {
            retryDialog.show();
        }
    }

    private void requestPermissions(String[] perms) {
        // If everything is already granted, the flow goes on at once; otherwise EasyPermissions
        // asks, and postDelay is re-entered through its annotation only after every permission is
        // granted.
        if (hasPermissions(perms)) {
            // Have permissions, do the thing!
            Logger.d("====", "有权限");
            postDelay();
        } else {
            EasyPermissions.requestPermissions(this, permissionMessage, requestCode, perms);
            Logger.d("====", "没权限");
        }
    }

    /**
     * EasyPermissions calls this method again once all permissions for request code 1 are granted,
     * besides the direct calls from onCreate, onPrivacyDeclined and requestPermissions.
     */
    @AfterPermissionGranted(1)
    private void postDelay() {
        // SDK setup waits until consent or a known returning state, since every path to here
        // passes that check.
        App.getInstance().initSdks();


        Uri uri = getIntent().getData();
        // Objects.equals tolerates a null host, which then takes the normal route.
        if (uri != null && Objects.equals(uri.getHost(), "open")) {
            // Opened through an "open" link: only log it and stay here
            Logger.d("mOaUri", uri.toString());
        } else {

            // The reporting call uses type 1 here, while the login paths use type 2.
            DeviceTracker.reportDevice(1);

            RouteNavigator.INSTANCE.navigateTo("/App/Main", WelcomeActivity.this);
            // Must follow the navigation call so the zoom animations apply to that transition.
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Denial is only logged; the flow does not go on and nothing is retried.
        Logger.d("=====Denied", perms.toArray());
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on this screen
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only logs; going on after a grant is handled by the annotation on postDelay.
        Logger.d("=====Granted", perms.toArray());
    }

    public boolean isActivityDead() {
        // True once finish() has been called or the activity is destroyed; the dialog helpers
        // check it before showing.
        return isFinishing() || isDestroyed();
    }

    public void initOneKeyLogin() {
        // The listener's callbacks can arrive off the main thread, so each one switches to the UI
        // thread before touching views or finishing.
        authHelper = PhoneNumberAuthHelper.getInstance(this, new TokenResultListener() {
            @Override
            public void onTokenFailed(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TokenRet ret = JSON.parseObject(result, TokenRet.class);
                        // The literal comes first, so a null code does not throw; code "700000"
                        // closes the loading state and login page and finishes this activity, and
                        // any other failure code starts tracking.
                        if ("700000".equals(ret.getCode())) {
                            authHelper.hideLoginLoading();
                            authHelper.quitLoginPage();
                            finish();
                        } else {
                            App.getInstance().startTracking();
                        }

                    }
                });

            }

            @Override
            public void onTokenSuccess(String result) {
                // Parsing happens on the callback thread and only the UI work is posted.
                TokenRet tokenRet = JSON.parseObject(result, TokenRet.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tokenRet != null) {
                            // "6000" does nothing, "8000" carries a token that is exchanged for an
                            // account login, and every other code, "-10001" included, starts
                            // tracking.
                            switch (tokenRet.getCode()) {
                                case "6000":
                                    break;
                                case "8000":
                                    loginWithToken(tokenRet.getToken());
                                    break;

                                case "-10001":
                                default:
                                    App.getInstance().startTracking();
                                    break;
                            }
                        }
                    }
                });
            }
        });
        // The environment check runs before the token request; the token call takes this activity
        // and a timeout of 3000.
        authHelper.checkEnvAvailable();
        authHelper.getLoginToken(this, 3000);

        // The agreement URLs are read from preferences at this moment, so if loadAgreementUrls has
        // not stored them yet, whatever values are already stored are used.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setSwitchAccHidden(true)
                .setLogoHidden(true)
                .setNavReturnHidden(true)
                .setNavColor(getResources().getColor(R.color.eipWhite))
                .setNavText("")
                .setNumberColor(getResources().getColor(R.color.black))
                .setNumberSize(30)
                .setNumFieldOffsetY(140)
                .setSloganOffsetY(180)
                .setSloganTextColor(getResources().getColor(R.color.eip_edit_gray))
                .setSloganTextSize(12)
                .setLogBtnText("登录")
                .setLogBtnTextColor(getResources().getColor(R.color.eip_trans))
                .setLogBtnBackgroundPath("@drawable/eip_sq_bg")
                .setLogoHeight(44)
                .setLogBtnMarginLeftAndRight(30)
                .setLogBtnTextSize(18)
                .setLogBtnOffsetY(220)
                .setStatusBarColor(getResources().getColor(R.color.eipWhite))
                .setLightColor(true)
                .setAppPrivacyColor(getResources().getColor(R.color.eip_edit_gray), getResources().getColor(R.color.black))
                .setAppPrivacyOne("\"用户协议\"", AppPreferences.getInstance().getUserAgreementUrl())
                .setAppPrivacyTwo("\"隐私政策\"", AppPreferences.getInstance().getPrivacyPolicyUrl())
                .setPrivacyMargin(80)
                .setPrivacyOffsetY_B(23)
                .setPrivacyBefore("登录即同意")
                .setPrivacyState(true)
                .setCheckboxHidden(true)
                .create()
        );


        // Must run before addAuthRegistViewConfig, which takes loginTextView as its view.
        initMoreLoginView();


        authHelper.addAuthRegistViewConfig("my_tv", new AuthRegisterViewConfig.Builder()
                .setView(loginTextView)
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        //跳转到手机登录界面
                        ARouter.getInstance().build("/App/Login").navigation();
                    }
                })
                .build());

    }

    /**
     * Sends the token as login type 1; the observer is bound to this activity and handles success,
     * messages and completion.
     */
    public void loginWithToken(String string) {
        LoginRequest loginRequestData = new LoginRequest();

        loginRequestData.NativePhoneToken = string;
        loginRequestData.LoginType = 1;

        AccountApi2.getApi().login(loginRequestData)
                .compose(RxSchedulers.applyMainSchedulers())
                .doOnSubscribe(WelcomeActivity::showLoginLoading)
                .subscribe(new ApiObserver<LoginResult>(this) {
                    @Override
                    public void onSuccess(LoginResult data) {
                        // The login type is stored before any branching, so new and returning
                        // users both record type 1.
                        AppPreferences.getInstance().setLoginType(1);
                        // New users only go to "/App/SetPassword" when no password is set; in this
                        // branch the auth page is not closed and the main route is not opened.
                        if (data.IsNewUser == 1) {
                            //清除头条的deviceId
                            if (AppPreferences.getInstance().getChannel().equals("toutiao")) {
                                EventReporter.onRegister("mobile", true);
                                DeviceTracker.reportDevice(2);
                                AppPreferences.getInstance().setDeviceId("");
                            }
                            //判断是不是有密码，没密码要跳转到设置密码界面。
                            if (data.User.HadSetPassword == false) {
                                RouteNavigator.INSTANCE.navigateTo("/App/SetPassword", WelcomeActivity.this);
                            }
                        } else {
                            //清除头条的deviceId
                            if (AppPreferences.getInstance().getChannel().equals("toutiao")) {
                                EventReporter.onLogin("mobile", true);
                                DeviceTracker.reportDevice(2);
                                AppPreferences.getInstance().setDeviceId("");
                            }

                            //关闭加载框
                            authHelper.hideLoginLoading();
                            authHelper.quitLoginPage();

                            //这里跳转到MainActivity
                            RouteNavigator.INSTANCE.navigateTo("/App/Main", WelcomeActivity.this);
                        }

                        //友盟统计用户ID
                        MobclickAgent.onProfileSignIn(data.UserId);
                    }

                    @Override
                    protected void showMessage(String message) {
                        super.showMessage(message);

                    }

                    @Override
                    protected void onFinish() {
                        // Loading is hidden in onFinish as well, so the indicator is hidden on
                        // failure too, not only on success.
                        super.onFinish();
                        //关闭加载框
                        authHelper.hideLoginLoading();
                    }

                });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are only logged; nothing here depends on them.
        Logger.d("====onActivityResult", requestCode, resultCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the insets listener and status bar color are in place
        // before the layout is set.
        initStatusBar();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // This config fetch and the charge type load run in the background and do not gate the
        // choice below.
        UIActionConfigManager.INSTANCE.fetchConfigs(response -> null);

        PersonChargeTypeCache.loadPersonChargeTypes();

        if (TextUtils.isEmpty(AppPreferences.getInstance().getPrivacyPolicyUrl()))
            loadAgreementUrls();

        // Skips the dialog when the first-run flag is stored as false or a user is logged in; a
        // null flag on a logged-out launch shows the consent dialog.
        if (AppPreferences.getInstance().getIsFirstRun() != null && !AppPreferences.getInstance().getIsFirstRun()
                || UserSession.getInstance().isLoggedIn()) {
            //直接跳转主页面
            postDelay();
        } else {
            //弹出隐私对话框
            Logger.d("WelcomeActivity", "getIsFirstRun");
            showPrivacyDialog();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied and, after a full
        // grant, the method annotated with the same request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
