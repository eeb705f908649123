/*
 * Wraps the one-click phone-number auth SDK. init must run first: it obtains the SDK helper with a
 * token listener, sets the SDK secret and fixes the context. Before requesting a token, a caller
 * applies one of three page styles: login, bind phone or register. It can also add custom views.
 * getLoginToken then opens the auth page, and its result goes to the listener given to init. Every
 * method except removeRegisterConfig uses authHelper without a null check. The style methods also
 * read resources from context, which the no-argument constructor leaves null.
 */
package ltd.deepblue.eip.utils;

import android.content.Context;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;

public class PhoneAuthHelper {
    private PhoneNumberAuthHelper authHelper;
    private Context context;
    // 一键登录 SDK 返回码
    public static final String CODE_SUCCESS = "600000";

    public static final String CODE_ALT_LOGIN = "600001";

    public static final String CODE_RETRY = "600002";

    public static final String CODE_NO_CARRIER = "700000";

    /**
     * Leaves context null; init must set it before any show method is called.
     */
    public PhoneAuthHelper() {

    }

    public PhoneAuthHelper(Context context) {
        this.context = context;
    }

    /**
     * Each show method builds a complete config and replaces the previous one. The style applied
     * last before getLoginToken is the one the page shows.
     */
    private void setUiConfig(AuthUIConfig config){
        authHelper.setAuthUIConfig(config);
    }

    /**
     * 登录页面
     */
    public void showLoginPage() {
        // Login style: the agreement checkbox starts unticked, the back button and nav title are
        // hidden, and the nav and status bars are white with light colour mode on.
        setUiConfig(new AuthUIConfig.Builder()
                .setSwitchAccHidden(true)
                .setLogoHidden(true)
                .setNavReturnHidden(true)
                .setNavColor(context.getResources().getColor(R.color.eipWhite))
                .setNavText("")
                .setNumberColor(context.getResources().getColor(R.color.black))
                .setNumberSize(30)
                .setNumFieldOffsetY(140)
                .setSloganOffsetY(180)
                .setSloganTextColor(context.getResources().getColor(R.color.eip_edit_gray))
                .setSloganTextSize(12)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(context.getResources().getColor(R.color.eipWhite))
                .setLogoHeight(44)
                .setLogBtnMarginLeftAndRight(30)
                .setLogBtnTextSize(18)
                .setLogBtnOffsetY(220)
                .setStatusBarColor(context.getResources().getColor(R.color.eipWhite))
                .setLightColor(true)
                .setAppPrivacyColor(context.getResources().getColor(R.color.eip_edit_gray), context.getResources().getColor(R.color.black))
                .setAppPrivacyOne("\"用户协议\"", AppPreferences.getInstance().getUserAgreementUrl())
                .setAppPrivacyTwo("\"隐私政策\"", AppPreferences.getInstance().getPrivacyPolicyUrl())
                .setPrivacyMargin(80)
                .setPrivacyOffsetY_B(23)
                .setPrivacyBefore("同意")
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .create());
    }

    /**
     * 绑定手机页面
     */
    public void showBindPhonePage() {
        // Bind style differs from login in several ways. It shows the back button with a title and
        // uses the primary colour for the nav and status bars. The checkbox starts ticked, and
        // light colour mode is not set.
        setUiConfig(new AuthUIConfig.Builder()
                .setSwitchAccHidden(true)
                .setLogoHidden(true)
                .setNavReturnHidden(false)
                .setNavColor(context.getResources().getColor(R.color.EipcolorPrimary))
                .setNavText("绑定手机号")
                .setNumberColor(context.getResources().getColor(R.color.black))
                .setNumberSize(30)
                .setNumFieldOffsetY(140)
                .setSloganOffsetY(180)
                .setSloganTextColor(context.getResources().getColor(R.color.eip_edit_gray))
                .setSloganTextSize(12)
                .setLogBtnText("确认绑定")
                .setLogBtnTextColor(context.getResources().getColor(R.color.eipWhite))
                .setLogoHeight(44)
                .setLogBtnMarginLeftAndRight(30)
                .setLogBtnTextSize(18)
                .setLogBtnOffsetY(220)
                .setStatusBarColor(context.getResources().getColor(R.color.EipcolorPrimary))
                .setAppPrivacyColor(context.getResources().getColor(R.color.eip_edit_gray), context.getResources().getColor(R.color.black))
                .setAppPrivacyOne("\"用户协议\"",AppPreferences.getInstance().getUserAgreementUrl())
                .setAppPrivacyTwo("\"隐私政策\"",AppPreferences.getInstance().getPrivacyPolicyUrl())
                .setPrivacyMargin(80)
                .setPrivacyOffsetY_B(23)
                .setPrivacyBefore("同意")
                .setPrivacyState(true)
                .setCheckboxHidden(false)
                .create());
    }

    /**
     * 注册页面
     */
    public void showRegisterPage() {
        // Register style keeps login's white bars but shows a custom back image and starts with
        // the checkbox ticked. It also places the number, slogan and button 10 lower each: 150,
        // 190 and 230 against 140, 180 and 220.
        setUiConfig(new AuthUIConfig.Builder()
                .setSwitchAccHidden(true)
                .setLogoHidden(true)
                .setNavReturnHidden(false)
                .setNavColor(context.getResources().getColor(R.color.eipWhite))
                .setNavText("")
                .setNavReturnImgPath("@drawable/btn_back_bg")
                .setNumberColor(context.getResources().getColor(R.color.black))
                .setNumberSize(30)
                .setNumFieldOffsetY(150)
                .setSloganOffsetY(190)
                .setSloganTextColor(context.getResources().getColor(R.color.eip_edit_gray))
                .setSloganTextSize(12)
                .setLogBtnText("本机号码一键注册")
                .setLogBtnTextColor(context.getResources().getColor(R.color.eipWhite))
                .setLogoHeight(44)
                .setLogBtnMarginLeftAndRight(30)
                .setLogBtnTextSize(18)
                .setLogBtnOffsetY(230)
                .setStatusBarColor(context.getResources().getColor(R.color.eipWhite))
                .setLightColor(true)
                .setAppPrivacyColor(context.getResources().getColor(R.color.eip_edit_gray), context.getResources().getColor(R.color.black))
                .setAppPrivacyOne("\"用户协议\"",AppPreferences.getInstance().getUserAgreementUrl())
                .setAppPrivacyTwo("\"隐私政策\"",AppPreferences.getInstance().getPrivacyPolicyUrl())
                .setPrivacyMargin(80)
                .setPrivacyOffsetY_B(23)
                .setPrivacyBefore("同意")
                .setPrivacyState(true)
                .setCheckboxHidden(false)
                .create());
    }

    /**
     * 添加自定义控件配置
     */
    public void addRegisterConfig(String key, AuthRegisterViewConfig config) {
        // Views added under a key stay registered until removeRegisterConfig clears them all
        // together.
        authHelper.addAuthRegistViewConfig(key, config);
    }

    /**
     * 获取登录token
     */
    public void getLoginToken() {
        // Passes a timeout of 3000 (3 * 1000). The outcome goes to the TokenResultListener given
        // to init rather than being returned here.
        authHelper.getLoginToken(context, 3 * 1000);
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        authHelper.hideLoginLoading();
    }

    /**
     * 设置秘钥获取实例
     */
    public void init(Context context, TokenResultListener listener){
        // A null context falls back to the top activity, which is then also used for the show
        // methods' resource lookups.
        if (context == null){
            context = App.getInstance().getTopActivity();
        }
        this.context = context;
        // The listener given here receives the token results for this helper.
        authHelper = PhoneNumberAuthHelper.getInstance(context, listener);
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");
    }

    /**
     * 退出页面
     */
    public void quitLoginPage(){
        // Loading is hidden before the page is closed.
        authHelper.hideLoginLoading();
        authHelper.quitLoginPage();
    }
    public void removeRegisterConfig() {
        // This is the only method that checks authHelper, so it is the only one that can run
        // before init.
        if (authHelper != null) {
            authHelper.removeAuthRegisterXmlConfig();
            authHelper.removeAuthRegisterViewConfig();
        }
    }
}
