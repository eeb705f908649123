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
        return GsonUtils.fromJson2(json, CrawlAccountParamModel.class);
    }
}
