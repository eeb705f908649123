/*
 * Reads and writes per-page cache strings in a SQLite Cache table, keyed by page name plus the
 * signed-in user's id when there is one. Every method is static synchronized on the class, so
 * reads and saves made through it never overlap.
 */
package ltd.deepblue.eip.http.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.db.CacheDbHelper;

import ltd.deepblue.eip.utils.user.UserSession;

public class CacheDao {


    public synchronized static String getCache(String pageName) {
        return queryCache(pageName, true);
    }

    // 查询某个页面的缓存
    public synchronized static String queryCache(String pageName, boolean singleUser) {
        String value = null;
        SQLiteDatabase db = CacheDbHelper.getDatabase();
        String userId = UserSession.getInstance().getUserId();
        // With singleUser set and a user signed in, the key is pageName_userId, e.g. Home_42. An
        // empty result falls back to plain Home, which is the key saveCache uses when no user is
        // signed in.
        if (singleUser && !TextUtils.isEmpty(userId)) {
            Cursor cursor = db.rawQuery("SELECT PageName,Value, UserId, CreateDate,UpdatedDate" +
                            " FROM Cache"
                            + " WHERE PageName=? "
                    , new String[]{pageName + "_" + userId});
            if (cursor.moveToNext()) {
                // Column 1 is Value, and only the first matching row is read.
                value = cursor.getString(1);
            }
            cursor.close();
        }
        if (TextUtils.isEmpty(value)) {
            Cursor cursor = db.rawQuery("SELECT PageName,Value, UserId, CreateDate,UpdatedDate" +
                            " FROM Cache"
                            + " WHERE PageName=? "
                    , new String[]{pageName});
            if (cursor.moveToNext()) {
                value = cursor.getString(1);
            }
            cursor.close();
        }
        return value;
    }

    public synchronized static void saveCache(String pageName, String value) {
        SQLiteDatabase db = CacheDbHelper.getDatabase();
        String userId = UserSession.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            pageName = pageName + "_" + userId;
        }
        // INSERT OR REPLACE overwrites only when a unique key on the table matches; both dates are
        // written as null.
        db.execSQL("INSERT OR REPLACE INTO Cache"
                        + " (PageName,Value, UserId, CreateDate,UpdatedDate) values (?,?,?,?,?)"
                , new Object[]{pageName, value, userId, null, null});
    }


}
