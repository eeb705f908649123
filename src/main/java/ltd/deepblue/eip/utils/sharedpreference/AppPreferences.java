package ltd.deepblue.eip.utils.sharedpreference;

/**
 * Settings of the app that are not tied to the signed-in user.
 */
public class AppPreferences extends BasePreference {
    private static AppPreferences instance;

    private AppPreferences() {
        super("AppPreferences");
    }

    public static synchronized AppPreferences getInstance() {
        if (instance == null) instance = new AppPreferences();
        return instance;
    }

    /** Null until the first run has been recorded. */
    public Boolean getIsFirstRun() {
        return getBoolean("IsFirstRun");
    }

    public void setIsFirstRun(boolean firstRun) {
        putBoolean("IsFirstRun", firstRun);
    }

    /** True until the family invoice folder's banner has been shown once. */
    public boolean shouldShowFamilyBanner() {
        Boolean show = getBoolean("ShowFamilyBanner");
        return show == null || show;
    }

    public void setShowFamilyBanner(boolean show) {
        putBoolean("ShowFamilyBanner", show);
    }

    /** The guide version last shown; empty before any. */
    public String getGuideVersion() {
        return getString("GuideVersion", "");
    }

    public void setGuideVersion(String version) {
        putString("GuideVersion", version);
    }

    public String getPrivacyPolicyUrl() {
        return getString("PrivacyPolicyUrl", null);
    }

    public void setPrivacyPolicyUrl(String url) {
        putString("PrivacyPolicyUrl", url);
    }

    public String getUserAgreementUrl() {
        return getString("UserAgreementUrl", null);
    }

    public void setUserAgreementUrl(String url) {
        putString("UserAgreementUrl", url);
    }

    /** False until the device report has gone out once. */
    public Boolean getClientTracked() {
        Boolean tracked = getBoolean("ClientTracked");
        return tracked == null ? Boolean.FALSE : tracked;
    }

    public void setClientAppCode(String clientAppCode) {
        putString("ClientAppCode", clientAppCode);
    }

    public void setPreRequestTime(long time) {
        preferences().edit().putLong("PreRequestTime", time).apply();
    }

    public String getChannel() {
        return getString("Channel", "");
    }

    public void setChannel(String channel) {
        putString("Channel", channel);
    }

    public void setDeviceId(String deviceId) {
        putString("DeviceId", deviceId);
    }

    public String getDeviceId() {
        return getString("DeviceId", null);
    }

    public void setLoginType(int loginType) {
        preferences().edit().putInt("LoginType", loginType).apply();
    }

    // Client settings from Config/GetConfig, each under the name its reader uses.

    /** AlipayInvoiceMatchs: the SQL condition that picks the invoices collected from Alipay. */
    public void setAlipayInvoiceMatchs(String value) {
        putString("AlipayInvoiceMatchs", value);
    }

    /** The Alipay invoice condition; until the server has sent one, no invoice matches. */
    public String getAccountFilter() {
        return getString("AlipayInvoiceMatchs", "0");
    }

    public void setAlipayUrl(String value) {
        putString("AlipayUrl", value);
    }

    public void setTaxRobotUrl(String value) {
        putString("TaxRobotUrl", value);
    }

    /** EINVOICE_HELP_URL: the page that explains an e-invoice. */
    public void setEinvoiceHelpUrl(String value) {
        putString("WebUrl", value);
    }

    public String getWebUrl() {
        return getString("WebUrl", null);
    }

    /** IMPORT_INVOICE_HELP_URL: help for adding invoices. */
    public void setImportInvoiceHelpUrl(String value) {
        putString("HelpUrl", value);
    }

    public String getHelpUrl() {
        return getString("HelpUrl", null);
    }

    public void setHelpFeedbackUrl(String value) {
        putString("HelpAndFeedbackUrl", value);
    }

    public String getHelpAndFeedbackUrl() {
        return getString("HelpAndFeedbackUrl", null);
    }

    /** EMAIL_TIP_URL: help for adding a mailbox. */
    public void setEmailTipUrl(String value) {
        putString("MailboxUrl", value);
    }

    public String getMailboxUrl() {
        return getString("MailboxUrl", null);
    }

    public void setShortMessageInvoiceHelpUrl(String value) {
        putString("SmsInvoiceHelpUrl", value);
    }

    public String getSmsInvoiceHelpUrl() {
        return getString("SmsInvoiceHelpUrl", null);
    }

    // Print settings.

    public boolean isOneInvoicePerPage() {
        return Boolean.TRUE.equals(getBoolean("OneInvoicePerPage"));
    }

    public void setOneInvoicePerPage(boolean value) {
        putBoolean("OneInvoicePerPage", value);
    }

    public boolean isPrintItinerary() {
        return Boolean.TRUE.equals(getBoolean("PrintItinerary"));
    }

    public void setPrintItinerary(boolean value) {
        putBoolean("PrintItinerary", value);
    }

    public void setPrintRecordGuideShown(boolean value) {
        putBoolean("PrintRecordGuideShown", value);
    }

    // One-click collection page.

    public boolean isAliAppClosed() {
        return Boolean.TRUE.equals(getBoolean("AliAppClosed"));
    }

    public void setAliAppClosed(boolean value) {
        putBoolean("AliAppClosed", value);
    }

    /** Shown until the user closes it. */
    public boolean isBannerShown() {
        return !Boolean.FALSE.equals(getBoolean("BannerShown"));
    }

    public void setBannerShown(boolean value) {
        putBoolean("BannerShown", value);
    }

    public boolean isAutoCollectOn() {
        return Boolean.TRUE.equals(getBoolean("AutoCollectOn"));
    }

    public void setAutoCollectOn(boolean value) {
        putBoolean("AutoCollectOn", value);
    }
}
