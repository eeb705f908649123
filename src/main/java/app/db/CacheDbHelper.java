/*
 * Keeps one process-wide SQLiteOpenHelper for the local cache database and builds its schema step
 * by step through CacheSchema. open() must run before getDatabase(), which otherwise throws
 * DbException. Calling open() again closes the old helper's connection and replaces the helper.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.utils.db.DbException;

public class CacheDbHelper extends SQLiteOpenHelper {

    /**
     * Null until open() runs; both static methods are synchronized on the class, so replacing and
     * reading this field never interleave.
     */
    private static CacheDbHelper instance;


    //缓存库版本号
    private static final int DATABASE_VERSION = 2;

    //缓存库名
    private static final String DATABASE_NAME = "Eip-DB-Cache";

    private CacheDbHelper(String dbName) {
        super(App.getAppContext(), dbName, null, DATABASE_VERSION);
    }

    //执行SQLite数据库相关操作
    public synchronized static SQLiteDatabase getDatabase() {
        if (instance == null) {
            throw new DbException();
        }
        return instance.getReadableDatabase();
    }

    //执行SQLite数据库相关操作
    public synchronized static void open() {
        if (instance != null) {
            instance.getWritableDatabase().close();
            instance = null;
        }
        instance = new CacheDbHelper(DATABASE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Creating counts as upgrading from version 0, so a fresh version 2 database runs step 0
        // and then step 1.
        onUpgrade(sqLiteDatabase, 0, DATABASE_VERSION);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys = ON;");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each i applies the step from version i to i+1: upgrading 1→2 runs only case 1, and 0→2
        // runs case 0 then case 1.
        for (int i = oldVersion; i < newVersion; ++i) {
            switch (i) {
                case 0:
                    CacheSchema.createNoLoginCache(db);
                    break;
                case 1:
                    CacheSchema.upgradeNoLoginCache(db);
                    break;
            }
        }
    }
}
