/*
 * Stores string settings as Name/Value rows in the Config table, with a process-wide in-memory
 * cache in front and keys scoped to the signed-in user. Public getters and setters put the current
 * user id in front of each name, then call getValue or saveValue. getValue answers from the cache
 * and queries the database only on a miss. saveValue updates the cache before it writes the row.
 */
package ltd.deepblue.eip.http.dao;

import android.database.Cursor;
import android.database.SQLException;

import java.util.concurrent.ConcurrentHashMap;

import ltd.deepblue.eip.utils.db.DbHelper;
import ltd.deepblue.eip.utils.user.UserSession;
import model.CrawlConfig;

public class ConfigDao {

    /**
     * This cache is shared by all users and threads, and its keys are the names that already carry
     * the user prefix. ConcurrentHashMap rejects null values, so a missing entry always falls
     * through to a database read.
     */
    private static final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();

    private static void saveValue(String key, String value) {
        // A null value removes the cache entry, and the row is still written with a NULL Value,
        // which getValue treats as absent and answers with the caller's default.
        if (value != null) {
            cache.put(key, value);
        } else {
            cache.remove(key);
        }

        try {
            Object[] args = {key, value};
            DbHelper.getDatabase().execSQL("insert or replace into Config (Name, Value) values (?, ?)", args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static String getValue(String key, String defaultVal) {

        String val = cache.get(key);
        if (val != null)
            return val;

        Cursor cursor = null;
        try {
            cursor = DbHelper.getDatabase().rawQuery("select Value from Config where Name=?", new String[]{key});
            if (cursor.moveToNext()) {
                val = cursor.getString(0);
                if (val != null)
                    cache.put(key, val);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (val == null)
            val = defaultVal;
        return val;
    }

    static int getInt(String name, int defaultVal) {
        String val = getUserValue(name, String.valueOf(defaultVal));
        // The default is passed in as a string, so with no stored row getInt("X", 5) returns 5. A
        // stored value that is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(val);
    }

    static void setInt(String name, int value) {
        setUserValue(name, String.valueOf(value));
    }

    private static String getUserValue(String key, String defaultValue) {
        // For user id 42 and key "CrawlDate" the stored name is "42_CrawlDate", so values for
        // different users never share a row or a cache entry.
        String combinedKey = String.format("%s_%s", UserSession.getInstance().getUserId(), key);
        return getValue(combinedKey, defaultValue);
    }

    private static void setUserValue(String key, String value) {
        String combinedKey = String.format("%s_%s", UserSession.getInstance().getUserId(), key);
        saveValue(combinedKey, value);
    }

    /**
     * 获取上次抓取单据日期
     */
    @Deprecated
    public static String getCrawlDate() {
        return getUserValue("CrawlDate", CrawlConfig.Companion.getDefaultCrawlDate());
    }

    /**
     * 设置上次抓取单据日期
     */
    @Deprecated
    public static void setCrawlDate(String dateStr) {
        setUserValue("CrawlDate", dateStr);
    }

    public static String getPrintSheetEmail() {
        return getUserValue("PrintSheetEmail", "");
    }

    public static void setPrintSheetEmail(String email) {
        setUserValue("PrintSheetEmail", email);
    }

    public static String getExportInvoiceEmail() {
        return getUserValue("ExportInvocieEmail", "");
    }

    public static void setExportInvoiceEmail(String email) {
        setUserValue("ExportInvocieEmail", email);
    }
}
