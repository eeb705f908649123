package ltd.deepblue.eip.http.dao;

import ltd.deepblue.eip.http.model.crawl.invoiceemail.CrawlAccountParamModel;
import ltd.deepblue.eip.utils.GsonUtils;

/**
 * Login parameters of bound accounts, kept on the device as JSON in the page cache under
 * "AccountParam_&lt;accountId&gt;".
 */
public class AccountParamDao {

    private static final String KEY_PREFIX = "AccountParam_";

    /** The saved parameters of the account, or null when none were saved. */
    public static CrawlAccountParamModel getByAccountId(String accountId) {
        String json = CacheDao.getCache(KEY_PREFIX + accountId);
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GsonUtils.fromJson(json, CrawlAccountParamModel.class);
    }

    /** The saved parameters of the platform account bound for the platform code, or null. */
    public static CrawlAccountParamModel getByCode(String code) {
        return getByAccountId(code);
    }

    /** Keeps a mailbox's password and login parameters under its account id. */
    public static void saveEmailAccount(String accountId, String password, String type, String otherParam) {
        CrawlAccountParamModel model = new CrawlAccountParamModel(password, otherParam);
        CacheDao.saveCache(KEY_PREFIX + accountId, GsonUtils.toJson(model));
    }

    /** Keeps a platform account's login, parameters, token and cookies under the platform code. */
    public static void saveCrawlAccount(String account, String password, String code, String otherParam, String token, String cookies) {
        CrawlAccountParamModel model = new CrawlAccountParamModel(password, otherParam);
        model.setAccount(account);
        model.setToken(token);
        model.setCookies(cookies);
        CacheDao.saveCache(KEY_PREFIX + code, GsonUtils.toJson(model));
    }

    /** Replaces the saved token of the platform's account; nothing when none is saved. */
    public static void saveParam(String token, String code) {
        CrawlAccountParamModel model = getByCode(code);
        if (model != null) {
            model.setToken(token);
            CacheDao.saveCache(KEY_PREFIX + code, GsonUtils.toJson(model));
        }
    }

    public static void deleteByCode(String code) {
        CacheDao.saveCache(KEY_PREFIX + code, "");
    }

    public static void deleteByAccountId(String accountId) {
        CacheDao.saveCache(KEY_PREFIX + accountId, "");
    }
}
