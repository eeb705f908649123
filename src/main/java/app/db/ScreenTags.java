/*
 * String constants that name screens and cache entries. Three of them, HomeFragment,
 * ReceiveInvoiceFragment and UIActionConfigs, match the names of the asset scripts that the cache
 * schema runs.
 */
package app.db;

public class ScreenTags {

    public static final String HOME_FRAGMENT = "HomeFragment";
    public static final String HOME_FRAGMENT1 = "HomeFragment1";
    public static final String HOME_FRAGMENT2 = "HomeFragment2";
    public static final String REIMBURSE_UPLOAD_FRAGMENT = "ReimburseUploadFragment";
    public static final String RECEIVE_INVOICE_FRAGMENT = "ReceiveInvoiceFragment";
    public static final String PERSONAL_INCOME_TAX_FRAGMENT = "PersonalIncomeTaxFragment";
    public static final String INVOICE_TITLE_ACTIVITY = "InvoiceTitleActivity";
    public static final String UI_ACTION_CONFIGS = "UIActionConfigs";
    public static final String DOWNLOAD_ATTACHMENT = "DownloadAttachment";
}
