/*
 * Holds one process-wide copy of the signed-in user's state. This covers login tokens and user id,
 * device and client identifiers, cached enum and invoice-type lists, invoice folders, and
 * in-memory maps of invoice items, images, names and titles keyed by strings. Most getters fill
 * their field on first read from LoginPreference, ApiConfig, InvoiceFolderDao, UserDao or
 * CacheDao, and the matching reload methods re-read the same source unconditionally. Some setters
 * also write to persistent storage and others change memory only, so the choice of setter decides
 * what survives a restart. saveLoginResult opens the user's database, and logout drops the
 * singleton so the next getInstance starts empty.
 */
package ltd.deepblue.eip.utils.user;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.constant.BundleKeys;
import app.constant.Tag;
import ltd.deepblue.eip.http.dao.ApiConfig;
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.http.dao.InvoiceFolderDao;
import ltd.deepblue.eip.http.dao.UserDao;
import ltd.deepblue.eip.http.model.FamilyMember;
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.model.invoice.CrawlResultInvoiceItem;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.requestmodel.GetPersonChargeTypesResponse;
import ltd.deepblue.eip.http.response.LoginResult;
import ltd.deepblue.eip.http.response.NewInvoiceTypesModel;
import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.http.response.invoice.EnumTypeModel;
import ltd.deepblue.eip.http.response.invoice.UserEnterpriseInfo;
import ltd.deepblue.eip.ui.adapter.entity.picture.ImageItem;
import ltd.deepblue.eip.utils.db.DbHelper;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;

import model.AppConfig;

public class UserSession {
    private UserInfoModel userInfo;
    private String userId;
    private String deviceKey;
    private String currentTenant;
    public String sessionToken;
    private String enterpriseCode;
    private String loginAccount;
    /**
     * Cache key under which the spider provider list is stored as JSON. getSpiderProviders reads
     * it and setSpiderProviders writes it, so both must use this same key.
     */
    final String spiderProviderKey = "SpiderProvider";
    private String deviceUuid;
    private String token;
    private String refreshToken;
    private String clientId;
    /**
     * ConcurrentHashMap rejects null keys and values, so put or get with a null key throws
     * NullPointerException on any of these maps. Callers must pass non-null ids and lists.
     */
    private final Map<String, List<InvoiceItemModel>> invoiceItemsByKey = new ConcurrentHashMap<>();
    private final Map<String, ArrayList<ImageItem>> imagesByKey = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> nameMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> titleMap = new ConcurrentHashMap<>();
    //<UserId,NickName>
    private final ConcurrentHashMap<String, String> memberNickNames = new ConcurrentHashMap<>();
    /**
     * Unlike the maps, this is a plain list. setCrawlResults stores the caller's list object
     * itself, so later changes by the caller show up here.
     */
    private List<CrawlResultInvoiceItem> crawlResults = new ArrayList<>();
    private UserEnterpriseInfo enterpriseInfo = new UserEnterpriseInfo();
    private boolean syncing = false;
    private List<EnumTypeModel> invoiceStatusTypes;
    /**
     * Both preference holders are fetched once in the constructor and kept for the life of this
     * instance.
     */
    private final AppPreferences preferenceStore;
    private final LoginPreference userPreference;
    private boolean guideShown = false;
    private List<InvoiceFolderModel> folders;
    private NewInvoiceTypesModel invoiceTypes;
    private InvoiceFolderModel invoiceFolder;
    private List<EnumTypeModel> invoiceCategoryTypes;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile UserSession instance;
    private List<EnumTypeModel> taxRateTypes;
    private List<EnumTypeModel> invoiceSourceTypes;
    private List<EnumTypeModel> invoiceTitleTypes;
    private List<SpiderProvider> spiderProviders;
    private GetPersonChargeTypesResponse personChargeTypes;
    private String printTemplateKey;
    private String emailServerId;

    private UserSession() {
        preferenceStore = AppPreferences.getInstance();
        userPreference = LoginPreference.getInstance();
    }

    /**
     * The outer check skips locking once an instance exists. The inner check stops two threads
     * that both saw null from each building their own session.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) instance = new UserSession();
            }
        }
        return instance;
    }

    public String getCurrentTenant() {
        return currentTenant;
    }

    public void clearCrawlResults() {
        crawlResults.clear();
    }

    public void logout() {
        userId = null;
        userInfo = new UserInfoModel();
        userPreference.clearLoginInfo();
        // Clearing the static reference makes the next getInstance call build a new session whose
        // fields start empty. Those fields then refill lazily from preferences and ApiConfig.
        if (instance != null) instance = null;
    }

    public void clearTokens() {
        // Both fields are nulled because getToken and getRefreshToken only re-read LoginPreference
        // when their field is empty.
        token = null;
        refreshToken = null;
        userPreference.clearTokens();
    }

    public String getPrintTemplateKey() {
        //default key
        if (TextUtils.isEmpty(printTemplateKey)) printTemplateKey = "invoicePrinting";
        return printTemplateKey;
    }

    public String getNameOrDefault(String userId) {
        // The emptiness check short-circuits before containsKey, which would throw on a null id.
        // For example, getNameOrDefault(null) and getNameOrDefault("x") for an unknown "x" both
        // return AppConfig's default user name.
        return !TextUtils.isEmpty(userId) && nameMap.containsKey(userId) ? nameMap.get(userId) : AppConfig.Companion.getDefaultUserName();
    }

    public String getTitleByKey(String key) {
        // Same guard as getNameOrDefault, returning "" instead of a default name when the key is
        // empty or absent.
        return !TextUtils.isEmpty(key) && titleMap.containsKey(key) ? titleMap.get(key) : "";
    }

    public List<CrawlResultInvoiceItem> getCrawlResults() {
        // An empty or null list yields a new empty list that is not stored, so adding to it does
        // not change the session. A non-empty result is the stored list itself, and changes to it
        // are shared.
        return crawlResults != null && crawlResults.size() != 0 ? crawlResults : new ArrayList<>();
    }

    public String getDeviceUuid() {
        // A null field means "not loaded yet". The assignment inside the ternary caches the value,
        // and a null from ApiConfig is simply re-read on the next call.
        return deviceUuid == null ? deviceUuid = ApiConfig.getDeviceUuid() : deviceUuid;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getMemberNickName(String userId) {
        // Unlike getNameOrDefault, this has no fallback: an unknown id returns null, and a null id
        // throws.
        return memberNickNames.get(userId);
    }

    public ArrayList<ImageItem> getImageItems(String key) {
        // A missing key gives a fresh empty list that is not put into the map, so filling it does
        // not register images under that key.
        return imagesByKey.get(key) == null ? new ArrayList<>() : imagesByKey.get(key);
    }

    public String getDeviceKey() {
        return deviceKey == null ? deviceKey = ApiConfig.getDeviceKey() : deviceKey;
    }

    public List<InvoiceItemModel> getInvoiceItems(String invoiceId) {

        return invoiceItemsByKey.get(invoiceId) != null ? invoiceItemsByKey.get(invoiceId) : new ArrayList<>();
    }

    public List<EnumTypeModel> getTaxRateTypes() {
        // Each enum-list field pairs with one code passed to ApiConfig.getEnumTypes, and its
        // reload method uses the same code. Keep the pair in step when changing either one.
        return taxRateTypes == null ? taxRateTypes = ApiConfig.getEnumTypes(8) : taxRateTypes;
    }

    public InvoiceFolderModel getInvoiceFolder() {
        return invoiceFolder;
    }

    public NewInvoiceTypesModel getInvoiceTypes() {
        return invoiceTypes == null ? invoiceTypes = ApiConfig.getInvoiceTypes() : invoiceTypes;
    }

    public List<InvoiceFolderModel> getFolders() {
        // Folders are queried once and then served from memory. reloadFolders must be called after
        // folder changes for this getter to see them.
        if (folders == null) folders = InvoiceFolderDao.queryFolders();
        return folders;
    }

    public String getEnterpriseCode() {
        return enterpriseCode == null ? enterpriseCode = ApiConfig.getEnterpriseCode() : enterpriseCode;
    }

    public List<EnumTypeModel> getInvoiceTitleTypes() {
        return invoiceTitleTypes == null ? invoiceTitleTypes = ApiConfig.getEnumTypes(10) : invoiceTitleTypes;
    }

    public Map<String, List<InvoiceItemModel>> getInvoiceItemMap() {
        return invoiceItemsByKey;
    }

    public List<EnumTypeModel> getInvoiceStatusTypes() {
        return invoiceStatusTypes == null ? invoiceStatusTypes = ApiConfig.getEnumTypes(7) : invoiceStatusTypes;
    }

    public List<EnumTypeModel> getInvoiceCategoryTypes() {
        return invoiceCategoryTypes == null ? invoiceCategoryTypes = ApiConfig.getEnumTypes(6) : invoiceCategoryTypes;
    }

    public UserInfoModel getUserInfo() {
        // When logged in, the user info is loaded from UserDao only once, and a failed load falls
        // back to an empty model that stays cached. When logged out, any cached info is replaced
        // by an empty model on every call.
        if (isLoggedIn()) {
            if (userInfo == null) {
                try {
                    userInfo = UserDao.loadUserInfo();
                } catch (Exception e) {
                    userInfo = new UserInfoModel();
                }
            }
        } else {
            userInfo = new UserInfoModel();
        }
        return userInfo;
    }

    public List<EnumTypeModel> getInvoiceSourceTypes() {
        return invoiceSourceTypes == null ? invoiceSourceTypes = ApiConfig.getEnumTypes(9) : invoiceSourceTypes;
    }

    public GetPersonChargeTypesResponse getPersonChargeTypes() {
        return personChargeTypes;
    }

    public String getRefreshToken() {
        // TextUtils.isEmpty treats "" like null, so an empty token string also triggers a re-read
        // from LoginPreference.
        return TextUtils.isEmpty(refreshToken) ? refreshToken = userPreference.getRefreshToken() : refreshToken;
    }

    public String getSessionToken() {
        return TextUtils.isEmpty(sessionToken) ? sessionToken = userPreference.getRefreshToken() : sessionToken;
    }

    public List<SpiderProvider> getSpiderProviders() {
        // The first read parses the JSON cached under spiderProviderKey, which setSpiderProviders
        // wrote in an earlier session.
        return spiderProviders == null ? spiderProviders = GsonUtils.jsonArrayToList(CacheDao.getCache(spiderProviderKey), SpiderProvider.class) : spiderProviders;
    }

    public String getToken() {
        return TextUtils.isEmpty(token) ? token = userPreference.getToken() : token;
    }

    public void setPrintTemplateKey(String key) {
        printTemplateKey = key;
    }

    public void saveLoginResult(LoginResult result) {
        // These values are set in memory only, unlike saveTokens. userId is assigned first because
        // DbHelper.open takes it to open that user's database.
        userId = result.getUserId();
        token = result.getToken();
        refreshToken = result.getRefreshToken();
        DbHelper.open(userId);
    }

    public String getClientId() {
        return clientId == null ? clientId = ApiConfig.getClientId() : clientId;
    }

    public UserEnterpriseInfo getEnterpriseInfo() {
        return enterpriseInfo;
    }

    public String getUserId() {
        // Falls back to the stored user id when the field is null or "", for example right after
        // logout cleared it.
        return TextUtils.isEmpty(userId) ? userId = userPreference.getUserId() : userId;
    }

    public boolean isGuideShown() {
        return guideShown;
    }

    public Boolean isLoggedIn() {
        // An empty token is refilled from LoginPreference before the check, so a new session
        // counts as logged in if tokens were saved earlier.
        if (TextUtils.isEmpty(token)) {
            token = userPreference.getToken();
        }
        return !TextUtils.isEmpty(token);
    }

    public void removeName(String userId) {
        nameMap.remove(userId);
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void removeImages(String filename) {
        imagesByKey.remove(filename);
    }

    public void removeInvoiceItems(String invoiceId) {
        // remove with a null id throws NullPointerException in ConcurrentHashMap. The catch turns
        // that into a printed stack trace, so the call returns normally.
        try {
            invoiceItemsByKey.remove(invoiceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentTenant(String currentTenant) {
        this.currentTenant = currentTenant;
    }

    public void putName(String userId, String nickname) {
        nameMap.put(userId, nickname);
    }

    public void putTitle(String invoiceId, String title) {
        titleMap.put(invoiceId, title);
    }

    public void setCrawlResults(List<CrawlResultInvoiceItem> crawlResults) {
        this.crawlResults = crawlResults;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setGuideShown(boolean guideShown) {
        this.guideShown = guideShown;
    }

    public void putImages(String fileName, ArrayList<ImageItem> items) {
        imagesByKey.put(fileName, items);
    }

    public void setInvoiceTypes(NewInvoiceTypesModel invoiceTypes) {
        this.invoiceTypes = invoiceTypes;
    }

    public void setInvoiceFolder(InvoiceFolderModel invoiceFolder) {
        this.invoiceFolder = invoiceFolder;
    }

    public void putInvoiceItems(String invoiceId, List<InvoiceItemModel> items) {
        // The map is updated before the event is posted. Subscribers that react to the BundleKeys
        // event by calling getInvoiceItems therefore see the new list.
        invoiceItemsByKey.put(invoiceId, items);
        BundleKeys<Tag> updateBundle = new BundleKeys<>();
        updateBundle.value = new Tag();
        EventBus.getDefault().post(updateBundle);
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public void setUserInfo(@NonNull UserInfoModel userInfo) {
        this.userInfo = userInfo;
        // Writes to LoginPreference as well as memory, so the info is kept after this session is
        // dropped.
        userPreference.saveUserInfo(userInfo);
    }

    public void setPersonChargeTypes(GetPersonChargeTypesResponse personChargeTypes) {
        this.personChargeTypes = personChargeTypes;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setToken(String token) {
        // Memory only: a fresh session after logout or restart re-reads the token from
        // LoginPreference. Use saveTokens to persist it.
        this.token = token;
    }

    public void setSpiderProviders(List<SpiderProvider> spiderProviders) {
        this.spiderProviders = spiderProviders;
        // The list is also serialized to the cache, so a later session can restore it through
        // getSpiderProviders without fetching it again.
        CacheDao.saveCache(spiderProviderKey, GsonUtils.toJson(this.spiderProviders));
    }

    public void saveTokens(String token, String refreshToken) {
        this.token = token;
        this.refreshToken = refreshToken;
        // Persists both tokens in LoginPreference as well as memory, which clearTokens later
        // undoes.
        userPreference.saveTokens(token, refreshToken);
    }

    public void setEnterpriseInfo(UserEnterpriseInfo enterpriseInfo) {
        this.enterpriseInfo = enterpriseInfo;
    }

    public void putMemberNickName(FamilyMember member) {
        // An empty or null nickname is stored as a fixed placeholder text, because
        // ConcurrentHashMap cannot hold a null value.
        memberNickNames.put(member.UserId, TextUtils.isEmpty(member.NickName) ? "未知" : member.NickName);
    }

    public void reloadDeviceUuid() {
        deviceUuid = ApiConfig.getDeviceUuid();
    }

    public void reloadDeviceKey() {
        deviceKey = ApiConfig.getDeviceKey();
    }

    public void reloadTaxRateTypes() {
        taxRateTypes = ApiConfig.getEnumTypes(8);
    }

    public void reloadInvoiceTypes() {
        invoiceTypes = ApiConfig.getInvoiceTypes();
    }

    public void reloadInvoiceCategoryTypes() {
        invoiceCategoryTypes = ApiConfig.getEnumTypes(6);
    }

    public void reloadInvoiceStatusTypes() {
        invoiceStatusTypes = ApiConfig.getEnumTypes(7);
    }

    public void reloadFolders() {
        folders = InvoiceFolderDao.queryFolders();
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Persists the id too, so getUserId can restore it in a later session.
        userPreference.saveUserId(userId);
    }

    public void reloadEnterpriseCode() {
        enterpriseCode = ApiConfig.getEnterpriseCode();
    }

    public void reloadInvoiceSourceTypes() {
        invoiceSourceTypes = ApiConfig.getEnumTypes(9);
    }

    public void reloadClientId() {
        clientId = ApiConfig.getClientId();
    }

    public void reloadInvoiceTitleTypes() {
        invoiceTitleTypes = ApiConfig.getEnumTypes(10);
    }

    public void reloadAll() {
        // Refreshes every field loaded from ApiConfig. Folders, spider providers, tokens and user
        // info keep their cached values.
        reloadTaxRateTypes();
        reloadInvoiceTitleTypes();
        reloadInvoiceStatusTypes();
        reloadInvoiceCategoryTypes();
        reloadInvoiceSourceTypes();
        reloadInvoiceTypes();
        reloadClientId();
        reloadDeviceKey();
        reloadEnterpriseCode();
        reloadDeviceUuid();
    }

    /**
     * The mail server the user's invoice mailbox lives on, as the sync's config data names it.
     */
    public void setEmailServerId(String emailServerId) {
        this.emailServerId = emailServerId;
    }
}
