/*
 * Opens the WebView cookies file through a process-wide SQLiteOpenHelper, with the same open() and
 * getDatabase() lifecycle as the cache helper. The file path is resolved when the helper is
 * constructed, so open() must run after that file exists in order to reach it. onCreate hands off
 * to onUpgrade, which is empty, so this helper never creates any tables.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.utils.db.DbException;

public class CookieDbHelper extends SQLiteOpenHelper {

    private static CookieDbHelper instance;


    //数据库版本号
    private static final int DATABASE_VERSION = 2;

    //数据库名
    private static final String DATABASE_NAME = "cookies";

    private CookieDbHelper() {
        // When findCookieDbPath returns null, SQLiteOpenHelper opens an in-memory database rather
        // than a file.
        super(App.getAppContext(), findCookieDbPath(), null, DATABASE_VERSION);
    }

    // WebView 的 Cookies 数据库路径，不存在时返回 null
    private static String findCookieDbPath() {
        String path = Environment.getDataDirectory().getAbsolutePath() + Environment.getDataDirectory().getPath() +
                File.separator + App.getAppContext().getPackageName() + File.separator +
                "app_webview" + File.separator +
                "Cookies";
        File pathFile = new File(path);
        // The path is returned only if a file exists there, so the result is either an existing
        // path or null.
        if (!pathFile.exists()) {
            return null;
        }
        return pathFile.getPath();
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
            // Closing the old connection releases the file before the helper is replaced; the next
            // getDatabase() opens through the new helper.
            instance.getWritableDatabase().close();
            instance = null;
        }
        instance = new CookieDbHelper();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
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

    }
}
