/*
 * Entry screen for deep links from an OA system and for normal launches, holding routing until
 * storage permission is granted. onCreate starts a config fetch and then
 * checkAndRequestPermissions; once permission is held, postDelay either hands a URI with host
 * "open" to handleOpenAuthUri or routes to the guide, main screen or tracking start, depending on
 * stored preferences. handleOpenAuthUri lowercases the query parameter names, sends an open OAuth
 * login request built from them, and on success either routes to the login screen or stores the
 * new session and opens the page named by the feature parameter. Denied permissions end in a
 * settings dialog or in finishing the activity.
 */
package ltd.deepblue.eip.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.AppConfig;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.request.account.OpenOAuthLoginRequest;
import ltd.deepblue.eip.http.response.OpenOAuthLoginResponse;
import ltd.deepblue.eip.push.ImManage;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.util.UrlUtils;
import ltd.deepblue.eip.utils.arouter.RouteNavigator;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.dialog.CommonDialog;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;

import com.alibaba.android.arouter.facade.Postcard;

import logging.Logger;

import api.OpenAccountApi;

import com.alibaba.android.arouter.facade.callback.NavCallback;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

//OA同步直接跳转过来此界面
public class OaWelcomeActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Saved after the guide is shown and compared on later launches, so raising this value shows
     * the guide again to users who saw an older one.
     */
    private static final String GUIDE_VERSION = "1.6.0";

    /**
     * Shown both by the system permission request and by the settings dialog after a permanent
     * denial.
     */
    private final String permissionRationale = "为了软件的良好运行，需获取存储等权限";
    private final int permissionRequestCode = 1;
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int SPLASH_DELAY_MS = 2000;


    /**
     * Left empty so Back does nothing while this screen decides where to route.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("====onActivityResult", requestCode, resultCode);
        // Coming back from the app settings screen, opened with permissionRequestCode in
        // onPermissionsDenied, checks the permissions again; if the user granted storage there,
        // routing continues.
        if (requestCode == permissionRequestCode) {
            checkAndRequestPermissions(STORAGE_PERMISSIONS);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug("====", "当前进程 = " + Process.myPid());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // The fetched configs are not used here; the callback returns null only because its
        // function type needs a return value.
        UIActionConfigManager.INSTANCE.fetchConfigs(configsTreeResponse -> {
            return null;
        });

        // Routing waits for this check; postDelay runs only once storage permission is held.
        checkAndRequestPermissions(STORAGE_PERMISSIONS);
    }

    /**
     * Runs either directly from checkAndRequestPermissions or through EasyPermissions after a
     * grant for request code 1; despite the name, nothing here waits.
     */
    @AfterPermissionGranted(1)
    private void postDelay() {

        Uri mOaUri = getIntent().getData();
        // Only a URI whose host is "open" counts as an OA call; any other data, or none, falls
        // through to the normal launch routing.
        if (mOaUri != null && Objects.equals(mOaUri.getHost(), "open")) {
            Logger.debug("mOaUri",mOaUri.toString());
            handleOpenAuthUri(mOaUri);
            return;
        } else {
            // A stored value of null or true both count as a first run; only an explicit false
            // skips this branch.
            if (!Boolean.FALSE.equals(AppPreferences.getInstance().getIsFirstRun())) {
                Logger.debug("WelcomeActivity","getIsFirstRun");
                ARouter.getInstance().build("/App/Gudie")
                        .navigation(this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                // The flag and version are saved only once the guide has actually
                                // opened, so a failed navigation leaves the guide pending for the
                                // next launch.
                                AppPreferences.getInstance().setIsFirstRun(false);
                                AppPreferences.getInstance().setGuideVersion(GUIDE_VERSION);
                                finish();
                            }
                        });
            } else {
                // Same guide version as before: a missing token starts tracking on the App
                // instance and stays here, while a token goes straight to the main screen.
                if (AppPreferences.getInstance().getGuideVersion().equals(GUIDE_VERSION)) {
                    if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                        App.getInstance().startTracking();
                    } else {
                        RouteNavigator.INSTANCE.navigateTo("/App/Main", this);
                    }
                } else {
                    // The guide version changed since it was last shown, so the guide is shown
                    // again even though this is not a first run.
                    ARouter.getInstance().build("/App/Gudie")
                            .navigation(this, new NavCallback() {
                                @Override
                                public void onArrival(Postcard postcard) {

                                    AppPreferences.getInstance().setIsFirstRun(false);
                                    AppPreferences.getInstance().setGuideVersion(GUIDE_VERSION);
                                    finish();
                                }
                            });
                }
            }
        }
        // Runs after every branch except the OA one, which returns early.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);


    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        Logger.debug("=====Denied", perms.toArray());

        // Permanently denied means the system dialog will not show again, so the user is offered
        // the app settings page instead; any other denial simply closes the screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage(permissionRationale)
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            finish();

                        }
                    })
                    .addAction("设置", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            // Started for a result with permissionRequestCode, so onActivityResult
                            // checks the permissions again on return.
                            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null)), permissionRequestCode);
                        }
                    }).show();
        } else
            finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Logger.debug("=====Granted", perms.toArray());
        // Once every permission is held, EasyPermissions runs the annotated postDelay by itself.
        if (!hasPermissions(STORAGE_PERMISSIONS)) {
            checkAndRequestPermissions(STORAGE_PERMISSIONS);
        }
    }


    /**
     * 检查是否有权限
     *
     * @param permissions 权限列表
     */
    private void checkAndRequestPermissions(String[] permissions) {
        // With permission already held, postDelay is called here directly, since EasyPermissions
        // runs the annotated method only after a request it made.
        if (hasPermissions(permissions)) {
            postDelay();
            Logger.debug("====", "有权限");
        } else {
            EasyPermissions.requestPermissions(this, permissionRationale, permissionRequestCode, permissions);
            Logger.debug("====", "没权限");
        }
    }

    /**
     * 判断是否有相关的权限
     *
     * @param permissions 权限列表
     * @return true：有权限，false：没权限
     */
    private boolean hasPermissions(String[] permissions) {
        // True only if every permission in the array is held.
        return EasyPermissions.hasPermissions(this, permissions);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions dispatch to onPermissionsGranted or onPermissionsDenied and, once
        // all are held, to the method annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // 按 uri 中的 feature 直接跳转，不做登录
    private void openFeature(Uri uri) {
        // Parameter names are looked up in lowercase, which matches URIs whose names were
        // lowercased as in handleOpenAuthUri.
        String feature = UrlUtils.urlDecode(uri.getQueryParameter("Feature".toLowerCase()));
        UrlUtils.urlDecode(uri.getQueryParameter("CallbackUrl".toLowerCase()));
        String title = UrlUtils.urlDecode(uri.getQueryParameter("Title".toLowerCase()));
        UrlUtils.urlDecode(uri.getQueryParameter("MobilePhone".toLowerCase()));

        // Only the four listed features navigate; an unknown feature leaves the user on this
        // screen. For example feature=invoiceTitleList opens the title list with the decoded title
        // as its extra.
        switch (feature) {
            case "selectInvoice":
            case "invoiceList":
                // The whole URI is passed on so the target screen can read its other parameters
                // itself.
                ARouter.getInstance().build("/App/Invoice/InvoiceManageActivity")
                        .withString("mOpenOAuthLoginUrl", uri.toString())
                        .navigation(this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                App.getInstance().stopTracking();
                            }
                        });
                break;
            case "invoiceTitleList":
                ARouter.getInstance().build("/App/InvoiceTitle/ListActivity")
                        .withString("mTitle", title)
                        .navigation(this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                App.getInstance().stopTracking();
                            }
                        });
                break;
            case "collectInvoice":
                ARouter.getInstance().build("/App/FuntionsMore")
                        .withString(FuntionsMoreActivity.OA_URI_KEY, uri.toString())
                        .navigation(this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                App.getInstance().stopTracking();
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void handleOpenAuthUri(Uri mOaUri) {
        String uriStr = mOaUri.toString();
        Logger.debug("====", "originalUri = " + uriStr);

        // Names come from the URI as sent, so the rewrite below uses their original case.
        Set<String> queryParams = mOaUri.getQueryParameterNames();
        for (String queryParam : queryParams) {
            // Each parameter name is lowercased where it stands as a name (after "?" or "&"), so
            // the case-sensitive lookups below can use lowercase names whatever case the caller
            // sent. For example "?VendorId=7&Feature=invoiceList" becomes
            // "?vendorid=7&feature=invoiceList"; the values are left as they were.
            uriStr = uriStr.replaceFirst("([?&])" + queryParam + "(?=[=&]|$)", "$1" + queryParam.toLowerCase());
        }
        // Rebuilt from the rewritten string so every later lookup sees lowercase names.
        mOaUri = Uri.parse(uriStr);
        Logger.debug("====", "Uri = " + mOaUri.toString());

        OpenOAuthLoginRequest reqModel = new OpenOAuthLoginRequest();
        // The anonymous observer and callbacks below can capture only an effectively final
        // variable, so the rebuilt URI is copied here.
        Uri finalMOaUri = mOaUri;

        // Read before the login call changes the session, so the callbacks can tell whether the
        // login switched to another account.
        String currentPhone = UserSession.getInstance().getUserInfo().MobilePhone;


        String feature = UrlUtils.urlDecode(mOaUri.getQueryParameter("Feature".toLowerCase()));
        String callbackUrl = UrlUtils.urlDecode(mOaUri.getQueryParameter("CallbackUrl".toLowerCase()));
        String title = UrlUtils.urlDecode(mOaUri.getQueryParameter("Title".toLowerCase()));
        String mobilePhone = UrlUtils.urlDecode(mOaUri.getQueryParameter("MobilePhone".toLowerCase()));

        String vendorId = UrlUtils.urlDecode(mOaUri.getQueryParameter("VendorId".toLowerCase()));
        String timestamp = UrlUtils.urlDecode(mOaUri.getQueryParameter("Timestamp".toLowerCase()));
        String random = UrlUtils.urlDecode(mOaUri.getQueryParameter("Random".toLowerCase()));
        String signature = UrlUtils.urlDecode(mOaUri.getQueryParameter("Signature".toLowerCase()));
        String enterpriseId = UrlUtils.urlDecode(mOaUri.getQueryParameter("EnterpriseId".toLowerCase()));
        String userId = UrlUtils.urlDecode(mOaUri.getQueryParameter("UserId".toLowerCase()));

        // The request carries the caller's vendor, timestamp, random value and signature
        // unchanged, for the server to check; the app does not verify them.
        reqModel.VendorId = vendorId;
        reqModel.Timestamp = timestamp;
        reqModel.Random = random;
        reqModel.Signature = signature;
        reqModel.EnterpriseId = enterpriseId;
        reqModel.UserId = userId;
        reqModel.MobilePhone = mobilePhone;

        OpenAccountApi.getService().openOAuthLogin(reqModel)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<OpenOAuthLoginResponse>(this) {

                    @Override
                    protected void showMessage(String msg) {
                        super.showMessage(msg);

                        // The error dialog shows the server message together with the full
                        // rewritten URI, so the caller can see which parameters were sent.
                        String message = String.format("错误信息：%s\n\r调用uri：\n\r%s", msg, finalMOaUri.toString());
                        showErrorDialog("调用失败,请检查参数", message);
                    }

                    @Override
                    public void onSuccess(OpenOAuthLoginResponse model) {

                        // When the server asks for a fresh login, the phone number, relogin code
                        // and original URI go to the login screen, which can carry on with the OA
                        // call afterwards.
                        if (model.NeedReLogin) {

                            App.getInstance().stopTracking();

                            ARouter.getInstance().build("/App/Login")
                                    .withString("userName", mobilePhone)
                                    .withString("mReLoginCode", model.ReLoginCode)
                                    .withString("mOpenOAuthLoginUrl", finalMOaUri.toString())
                                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .navigation(OaWelcomeActivity.this, new NavCallback() {
                                        @Override
                                        public void onArrival(Postcard postcard) {

                                        }
                                    });
                        } else {

                            // The current session is cleared before the new one is stored, so an
                            // earlier account's data does not remain.
                            App.getInstance().logout();
                            // Only result code 1000 stores a session; with any other code the
                            // session stays cleared and the feature routing below still runs.
                            if (model.getResCode() == 1000) {
                                String userId = model.getUser().UserId;
                                // The same token is stored in both token slots.
                                UserSession.getInstance().saveTokens(model.getToken(), model.getToken());
                                UserSession.getInstance().setUserId(userId);
                                App.getInstance().initUserData();
                                // The IM connection is opened only when a token is present and no
                                // login is already active, so a second call does not reconnect.
                                if (UserSession.getInstance().getToken() != null && !ImManage.Instance().isLogon()) {
                                    ImManage.Instance().connectServer();
                                }
                                if (model.getUser() != null&&model.getUser().getUserId()!=null) {
                                    // Binds push messages to the new user id under the app's alias
                                    // type; the result callback ignores the outcome.
                                    PushAgent.getInstance(App.getAppContext()).setAlias(model.getUser().getUserId(), AppConfig.PUSH_ALIAS_TYPE, new UTrack.ICallBack() {
                                        @Override
                                        public void onMessage(boolean success, String s) {
                                        }
                                    });
                                }
                            }


                            // Runs for every non-relogin response, whatever its result code; the
                            // features match openFeature except that the title list here follows a
                            // login.
                            switch (feature) {
                                case "selectInvoice":
                                case "invoiceList":
                                    ARouter.getInstance().build("/App/Invoice/InvoiceManageActivity")
                                            .withString("mOpenOAuthLoginUrl", finalMOaUri.toString())
                                            .navigation(OaWelcomeActivity.this, new NavCallback() {
                                                @Override
                                                public void onArrival(Postcard postcard) {
                                                    // A toast names the logged-in phone number only when
                                                    // it differs from the number stored before the call,
                                                    // for example when the OA user maps to another
                                                    // account.
                                                    if (!Objects.equals(model.User.MobilePhone, currentPhone)) {
                                                        ToastUtils.getInstance().show(String.format("已自动登录票税宝账号：%s", model.User.MobilePhone));
                                                    }
                                                    App.getInstance().stopTracking();
                                                }
                                            });

                                    break;
                                case "collectInvoice":

                                    ARouter.getInstance().build("/App/FuntionsMore")
                                            .withString(FuntionsMoreActivity.OA_URI_KEY, finalMOaUri.toString())
                                            .navigation(OaWelcomeActivity.this, new NavCallback() {
                                                @Override
                                                public void onArrival(Postcard postcard) {
                                                    if (!Objects.equals(model.User.MobilePhone, currentPhone)) {
                                                        ToastUtils.getInstance().show(String.format("已自动登录票税宝账号：%s", model.User.MobilePhone));
                                                    }
                                                    App.getInstance().stopTracking();
                                                }
                                            });
                                    break;
                                case "invoiceTitleList":
                                    ARouter.getInstance().build("/App/InvoiceTitle/ListActivity")
                                            .withString("mTitle", title)
                                            .navigation(OaWelcomeActivity.this, new NavCallback() {


                                                @Override
                                                public void onArrival(Postcard postcard) {
                                                    if (!Objects.equals(model.User.MobilePhone, currentPhone)) {
                                                        ToastUtils.getInstance().show(String.format("已自动登录票税宝账号：%s", model.User.MobilePhone));
                                                    }
                                                    App.getInstance().stopTracking();
                                                }
                                            });

                                    break;

                            }
                        }
                    }
                });


    }

    /**
     * Takes a View only so it fits the confirm button's click listener as a method reference.
     */
    private void closeActivity(View v) {
        finish();
    }


    public void showErrorDialog(String title, String message) {
        // The single confirm button finishes this activity, so an OA call that failed leaves the
        // screen.
        CommonDialog dialog = new ConfirmDialog(this)
                .setTitle(title)
                .setMessage(message)
                .setSingleButton()
                .setConfirmButton("确定", this::closeActivity)
                .create(R.style.Base_Dialog2);
        dialog.show();

        // Set after show; Back is handled by onDialogKey instead of by the confirm button.
        dialog.setOnKeyListener(((dlg, keyCode, event) -> onDialogKey(dialog, dlg, keyCode, event)));

    }

    /**
     * Back dismisses the dialog without finishing the activity, unlike the confirm button.
     */
    private static boolean onDialogKey(CommonDialog dialog, DialogInterface dlg, int keyCode,
                                       KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }

        // False leaves the key event unconsumed, so the dialog's default key handling still runs.
        return false;
    }
}
