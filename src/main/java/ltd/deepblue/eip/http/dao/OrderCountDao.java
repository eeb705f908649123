package ltd.deepblue.eip.http.dao;

import android.database.Cursor;

import ltd.deepblue.eip.utils.db.DbHelper;

/**
 * The counts of new orders per receive channel (by its Code), from the synced OrderCount table.
 */
public class OrderCountDao {

    /** The new orders of the channel, 0 when it has none. */
    public static int getOrderCount(String code) {
        Cursor cursor = DbHelper.getDatabase().rawQuery("SELECT Count FROM OrderCount WHERE Code = ?", new String[]{code});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Forgets the channel's count, as when the channel is unbound. */
    public static void deleteByCode(String code) {
        DbHelper.getDatabase().execSQL("DELETE FROM OrderCount WHERE Code = ?", new Object[]{code});
    }
}
