/*
 * Runs the settings screen: it shows the user's phone, email and password rows, the app version
 * and a list of third-party account bindings, and it handles logout, agreement and privacy pages,
 * update checks and WeChat, QQ and Alipay binding. initView finds the views, wires the clicks and
 * logs any pending upgrade info. onResume re-reads the session user on every resume, rebuilds the
 * phone and password rows and reloads the binding list. For binding, bindOAuth stores the chosen
 * item and its switch in fields, and the Umeng callbacks use them. Those callbacks open and close
 * a shared loading dialog, send the bind request, reload the list on success and reset the switch
 * on failure.
 */
package ltd.deepblue.eip.ui.activity.setting;

import logging.Logger;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ltd.deepblue.eip.App;
import listener.OAuthBinder;
import ltd.deepblue.eip.databinding.ActivitySettingBinding;
import api.AccountApi;
import ltd.deepblue.eip.http.apiimp.AlipayAuth;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.utils.AppInstallChecker;
import ltd.deepblue.eip.utils.NetworkUtils2;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider;
import ltd.deepblue.eip.http.model.account.OAuthItem;
import ltd.deepblue.eip.http.request.account.BindAuthRequest;
import ltd.deepblue.eip.http.request.account.GetAuthsRequest;
import ltd.deepblue.eip.http.response.UserItem;
import ltd.deepblue.eip.http.response.account.BindAuthResponse;
import ltd.deepblue.eip.http.response.account.GetAuthsResponse;
import ltd.deepblue.eip.push.ImManage;
import ltd.deepblue.eip.push.ImService;
import ltd.deepblue.eip.ui.activity.ChangeMobileEmailActivity;
import ltd.deepblue.eip.ui.activity.ChangePasswordActivity;
import ltd.deepblue.eip.ui.activity.MobileEmailBindingActivity;
import ltd.deepblue.eip.ui.activity.WebViewActivity;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.item.auth.AddAuthItem;
import ltd.deepblue.eip.ui.adapter.item.auth.OAuthItemWrapper;
import ltd.deepblue.eip.ui.adapter.recyclerview.ThirdPartyBindListAdapter;
import ltd.deepblue.eip.view.LoadingDialog2;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;
import ltd.deepblue.print.R;

/**
 * 设置界面
 */
public class SettingActivity extends DataBindingActivity<ActivitySettingBinding> implements UMAuthListener, OAuthBinder {
    /**
     * Shows the phone number when the phone is verified; otherwise it shows the bind prompt. Set
     * in onResume.
     */
    private TextView mobileText;

    private TextView emailText;
    private RelativeLayout privacyClauseLayout;
    private TextView passwordLabel;

    private TextView versionText;

    private RelativeLayout logoutLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout emailLayout, mobileLayout;
    private RelativeLayout changePwdLayout;
    private RelativeLayout checkUpdateLayout;
    /**
     * Visible only while the user has a verified phone; toggled together with changePwdLayout in
     * onResume.
     */
    private View pwdRow;
    /**
     * Spinner shown when an upgrade is available and hidden when the update check finds none.
     */
    private View loadingCircle;
    /**
     * Item last passed to bindOAuth. onError and onCancel reset the switch from its IsBind.
     */
    OAuthItem authItem;
    /**
     * Copied from the session user in onResume and may be null. The mobile click treats null as
     * not verified.
     */
    private Boolean verifiedPhone;//是否绑定了手机号
    private Boolean hadSetPassword;//是否设置密码
    /**
     * Replaced by a new adapter on each successful load of the binding list.
     */
    ThirdPartyBindListAdapter bindListAdapter;
    /**
     * Switch of the row last passed to bindOAuth. It is turned off when binding fails, and reset to
     * the item's state on error or cancel.
     */
    Switch bindSwitch;
    /**
     * 显示版本信息
     */
    private void showUpgradeInfo() {
        // Returns at once when no upgrade info is known. Otherwise it shows the spinner and only
        // logs the upgrade fields.
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();

        if (upgradeInfo == null) return;

        loadingCircle.setVisibility(View.VISIBLE);

        Logger.debug("====",
            "id: " + upgradeInfo.id + "\n"
                + "标题: " + upgradeInfo.title + "\n"
                + "升级说明: " + upgradeInfo.newFeature + "\n"
                + "versionCode: " + upgradeInfo.versionCode + "\n"
                + "versionName: " + upgradeInfo.versionName + "\n"
                + "发布时间: " + upgradeInfo.publishTime + "\n"
                + "安装包Md5: " + upgradeInfo.apkMd5 + "\n"
                + "安装包下载地址: " + upgradeInfo.apkUrl + "\n"
                + "安装包大小: " + upgradeInfo.fileSize + "\n"
                + "弹窗间隔（ms）: " + upgradeInfo.popInterval + "\n"
                + "弹窗次数: " + upgradeInfo.popTimes + "\n"
                + "发布类型（0:测试 1:正式）: " + upgradeInfo.publishType + "\n"
                + "弹窗类型（1:建议 2:强制 3:手工）: " + upgradeInfo.upgradeType
        );
    }

    /**
     * 初始化
     */
    private void initViews() {
        mobileText = findViewById(R.id.tv_mobile);
        emailText = findViewById(R.id.tv_email);
        versionText = findViewById(R.id.tv_version);

        passwordLabel = findViewById(R.id.tvLablePassWord);

        logoutLayout = findViewById(R.id.btn_logout);
        aboutLayout = findViewById(R.id.rl_about);
        privacyClauseLayout = findViewById(R.id.rl_privacy_clause);
        mobileLayout = findViewById(R.id.rl_mobile);
        emailLayout = findViewById(R.id.rl_email);
        changePwdLayout = findViewById(R.id.rl_change_pwd);
        checkUpdateLayout = findViewById(R.id.rl_check_update);
        loadingCircle = findViewById(R.id.circular);
        pwdRow = binding.pwdRow;
        // Returning false from canScrollVertically stops the RecyclerView from scrolling by
        // itself, so the rows stay in the page's layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        binding.recyclerView.setLayoutManager(layoutManager);
    }


    /**
     * Does nothing without a network. On success it builds a new adapter, with this activity as
     * its OAuthBinder. Called from onResume and after each successful bind.
     */
    private void loadThirdPartyAuths() {
        if (!NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
            return;
        }
        GetAuthsRequest request = new GetAuthsRequest();
        addDisposable(AccountApi.getService().getAuths(request).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiObserver<GetAuthsResponse>(getContext()) {
            @Override
            public void onSuccess(GetAuthsResponse response) {
                // Raw list because it mixes the AddAuthItem row with OAuthItemWrapper rows. For
                // example, two items in Data give three rows, with the add row first.
                List wrapperList = new ArrayList<>();
                wrapperList.add(new AddAuthItem());
                for (OAuthItem item :
                    response.Data) {
                    wrapperList.add(new OAuthItemWrapper(item));
                }
                bindListAdapter = new ThirdPartyBindListAdapter(wrapperList, SettingActivity.this);
                binding.recyclerView.setAdapter(bindListAdapter);

            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        }));
    }

    /**
     * 退出当前用户
     */
    private void logout() {
        //清除用户信息
        UserSession.getInstance().logout();

        // The IM logout flag is set and the service stopped only when an instance exists. After
        // that the whole app exits.
        if (ImService.getInstance() != null) {
            ImManage.Instance().setLogout(true);
            ImService.getInstance().stopSelf();
        }
        App.getInstance().exit();
    }

    /**
     * 设置点击事件
     */
    private void setupClicks() {
        setTitle(getString(R.string.eip_setttings));
        versionText.setText("1.0.0（33704）");

        // Logout runs only after the user confirms in the dialog.
        logoutLayout.setOnClickListener(view -> {
            ConfirmDialog dialog = new ConfirmDialog(view.getContext());
            dialog.setMessage(getString(R.string.eip_logout_text));
            dialog.setOnConfirmClickListener(v -> {
                logout();
            });
            dialog.setPositiveButton(R.string.eip_dialog_right_1, R.color.dialog_right_1);
            dialog.build().show();
        });
        aboutLayout.setOnClickListener(view -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            // The about and privacy rows both open WebViewActivity, passing the page under the
            // "url" extra, read from AppPreferences when clicked.
            intent.putExtra("url", AppPreferences.getInstance().getUserAgreementUrl());

            startActivity(intent);
        });
        privacyClauseLayout.setOnClickListener(view -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", AppPreferences.getInstance().getPrivacyPolicyUrl());
            startActivity(intent);
        });
        mobileLayout.setOnClickListener(view -> {
            String mobile = UserSession.getInstance().getUserInfo().getMobilePhone();

            // Boolean.TRUE.equals treats a null verifiedPhone as false. A verified user opens the
            // same route with mIsShowPhoneNumber set to true.
            if (Boolean.TRUE.equals(verifiedPhone)) {
                ARouter.getInstance().build("/App/BindPhone")
                    .withBoolean("mIsShowPhoneNumber", true)
                    .navigation();
            } else {
                ARouter.getInstance().build("/App/BindPhone")
                    .navigation();
            }

        });
        emailLayout.setOnClickListener(view -> {
            String email = UserSession.getInstance().getUserInfo().getEmail();

            // With an email on file, MobileEmailBindingActivity opens in mode 1. Without one,
            // ChangeMobileEmailActivity opens in mode 1 with is_add 1.
            if (!TextUtils.isEmpty(email)) {
                Intent intent = new Intent(this, MobileEmailBindingActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ChangeMobileEmailActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("is_add", 1);
                startActivity(intent);
            }
        });


        checkUpdateLayout.setOnClickListener((view) -> {
            // getUpgradeInfo is read right after checkUpgrade. A null result shows the
            // latest-version toast and hides the spinner.
            Beta.checkUpgrade();

            if (Beta.getUpgradeInfo() == null) {
                toastHelper.showRes(R.string.eip_latestVersion);
                loadingCircle.setVisibility(View.GONE);
            } else {
                loadingCircle.setVisibility(View.VISIBLE);
            }

        });

        binding.receiveInvoiceLayout.setOnClickListener(view -> {
            ARouter.getInstance().build("/App/Setting/NewReceiveInvoiceSetting")
                .navigation();
        });

        // The receive-invoice row is hidden when the provider list is null or empty. Otherwise it
        // keeps the visibility set by the layout.
        List<SpiderProvider> pages = UserSession.getInstance().getSpiderProviders();
        if (pages == null) {
            binding.receiveInvoiceLayout.setVisibility(View.GONE);
        }
        if (pages != null && pages.size() == 0) {
            binding.receiveInvoiceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        // Order matters: setupClicks and showUpgradeInfo use fields that initViews assigns, so
        // initViews must run first.
        initViews();
        setupClicks();
        // 显示升级公告
        showUpgradeInfo();
    }

    /**
     * Does nothing when the dialog has not been created yet or is not showing.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private LoadingDialog2 loadingDialog;

    /**
     * Dismisses first so repeated calls reuse one dialog and never stack. The dialog is created
     * lazily and not shown once the activity is finishing or destroyed.
     */
    public void showLoadingDialog() {
        dismissLoadingDialog();
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog2(this, R.style.dialog_for_loading);
        }
        if (!isFinishing() && !this.isDestroyed()) loadingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to Umeng so the authorisation started in bindOAuth can report back
        // through the UMAuthListener methods below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        showLoadingDialog();
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // Example: a "wxsession" result sends access_token, unionid and type 0. A "qq" result
        // sends access_token, openid, an app id and type 1. Any other platform keeps type 0 and
        // sets no OAuthId.
        showLoadingDialog();
        BindAuthRequest request = new BindAuthRequest();
        request.setOAuthAccessToken(map.get("access_token"));
        int type = 0;
        if (share_media.getName().equals("wxsession")) {
            request.setOAuthId(map.get("unionid"));
            type = 0;
        } else if (share_media.getName().equals("qq")) {
            request.setOAuthId(map.get("openid"));
            request.setAppId("YOUR_QQ_APP_ID");
            type = 1;
        }

        request.setOAuthType(type);


        // On success the list is reloaded so the row shows the new state. onFinish always closes
        // the dialog, and showMessage turns the stored switch back off.
        ResponseCallback<BindAuthResponse> subscription = AccountApi.getService().bindAuth(request).compose(RxSchedulers.applySchedulers()).subscribeWith(new ResponseCallback<BindAuthResponse>() {
            @Override
            public void onSuccess(BindAuthResponse response) {
                loadThirdPartyAuths();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            protected void showMessage(String message) {
                super.showMessage(message);
                bindSwitch.setChecked(false);
            }
        });
        Logger.debug("====", share_media.getName());
        Logger.debug("====", map.keySet().toString());
        // Registered through addDisposable like the other requests on this screen.
        addDisposable(subscription);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        // The switch returns to the item's stored IsBind. The toast says the app is not installed
        // whatever the throwable is, and other platforms get no toast.
        dismissLoadingDialog();
        bindSwitch.setChecked(authItem.IsBind);
        switch (share_media) {
            case QQ:
                toastHelper.show("你还未安装QQ");
                break;
            case WEIXIN:
                toastHelper.show("你还未安装微信");
                break;
            case ALIPAY:
                toastHelper.show("你还未安装支付宝");
                break;
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        // Cancelling restores the switch to the item's saved bind state, the same as onError.
        bindSwitch.setChecked(authItem.IsBind);
        dismissLoadingDialog();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog so it is not left showing when another screen comes to the front.
        dismissLoadingDialog();
    }

    @Override
    protected void onResume() {
        // Re-reads the session user on every resume, so changes made in the bind or password
        // screens show when returning here.
        super.onResume();
        UserItem userInfo = UserSession.getInstance().getUserInfo();
        String mobile = userInfo.getMobilePhone();
        verifiedPhone = userInfo.VerifiedPhone;
        hadSetPassword = userInfo.HadSetPassword;
        // With a verified phone the password row's click depends on hadSetPassword:
        // ChangePasswordActivity with a zoom transition when a password exists, otherwise the
        // /App/User/PassWord route.
        if (verifiedPhone != null && verifiedPhone) {
            pwdRow.setVisibility(View.VISIBLE);
            changePwdLayout.setVisibility(View.VISIBLE);
            mobileText.setText(mobile);
            if (hadSetPassword) {
                changePwdLayout.setOnClickListener((view) -> {
                    Intent intent = new Intent(this, ChangePasswordActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                });
                passwordLabel.setText(R.string.eip_press_edit);

            } else {
                changePwdLayout.setOnClickListener((view) -> {
                    ARouter.getInstance()
                        .build("/App/User/PassWord")
                        .navigation();
                });
                passwordLabel.setText(R.string.eip_clickSet);

            }

        } else {
            // Without a verified phone the password rows are hidden and the phone row shows the
            // bind prompt.
            pwdRow.setVisibility(View.GONE);
            changePwdLayout.setVisibility(View.GONE);
            mobileText.setText(R.string.eip_clickbind);
        }
        String email = userInfo.getEmail();
        // The email is shown only if it is non-empty and passes isValidEmail; otherwise the text
        // is left as it was.
        if (!TextUtils.isEmpty(email) && AppInstallChecker.isValidEmail(email)) {
            emailText.setText(email);
        }
        loadThirdPartyAuths();
    }


    @Override
    public void bindOAuth(BaseViewHolder helper, OAuthItem item) {
        // Saved for the Umeng callbacks, which reset this switch from item.IsBind on error or
        // cancel.
        authItem = item;
        bindSwitch = helper.getView(R.id.btnSwitch);
        // 0 and 1 go through Umeng with this activity as listener. 2 binds directly through
        // AlipayAuth. Any other type does nothing.
        switch (item.OAuthType) {
            case 0:
                UMShareAPI.get(getContext()).getPlatformInfo(getContext(), SHARE_MEDIA.WEIXIN, this);
                break;
            case 1:
                UMShareAPI.get(getContext()).getPlatformInfo(getContext(), SHARE_MEDIA.QQ, this);
                break;
            case 2:
                // Alipay gets no Umeng callbacks, so onStart never shows the dialog on this path.
                // onFinish still dismisses it, and a failure message turns the switch off.
                addDisposable(AlipayAuth.bindAlipay(getContext()).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiObserver<BindAuthResponse>(getContext()) {
                    @Override
                    public void onSuccess(BindAuthResponse response) {
                        loadThirdPartyAuths();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void showMessage(String message) {
                        super.showMessage(message);
                        bindSwitch.setChecked(false);
                    }
                }));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
