package ltd.deepblue.eip.invoice.email;

import ltd.deepblue.eip.http.dao.CacheDao;

/**
 * Mailbox data kept in the page cache (CacheDao), per signed-in user.
 */
public class MailboxCache {

    public static String get(String key) {
        return CacheDao.getCache(key);
    }

    public static void put(String key, String value) {
        CacheDao.saveCache(key, value);
    }
}
