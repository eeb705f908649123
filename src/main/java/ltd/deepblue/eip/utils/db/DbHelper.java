/*
 * Keeps one process-wide SQLite helper for the currently opened database and applies SQL scripts
 * to bring its schema up to date. open must run before getDatabase, which otherwise throws
 * DbException; open closes any previous database, creates the helper and runs upgradeIfNeeded.
 * Script sets come from DbVersionParser and are run by executeSqls, which records the reached
 * version as the "DBVersion" row of DBInfo, the row upgradeIfNeeded reads back to pick the next
 * set.
 */
package ltd.deepblue.eip.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.List;

import logging.Logger;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.http.model.enums.DbVersionInfo;
import ltd.deepblue.eip.utils.DbVersionParser;

public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;
    private static final int DB_VERSION = 16;
    public static String INFO_TABLE = "DBInfo";
    private static int currentDbVersion;

    private DbHelper(String dbName) {
        super(App.getAppContext(), dbName, null, DB_VERSION);
    }

    private static void upgradeIfNeeded(final String dbName) {
        String path =  App.getAppContext().getDatabasePath(dbName).getPath();
        // A missing file or a database reporting version 0 is treated as new and gets the version
        // 0 script set.
        if(!new File(path).exists()
                || instance.getReadableDatabase().getVersion() == 0
        ) {
            // 新建数据库
            try {
                DbVersionInfo info = DbVersionParser.readDbVersionInfo(App.getAppContext(), 0);
                executeSqls(instance.getReadableDatabase(), info);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            // 按 DBInfo 表中记录的版本执行后续升级脚本
            Cursor cursor = instance.getReadableDatabase().query(INFO_TABLE, null, null, null, null, null, null);
            while(cursor.moveToNext()) {
                if (cursor.getString(0).equals("DBVersion")) {
                    currentDbVersion = cursor.getInt(1);
                    try {
                        DbVersionInfo info = DbVersionParser.readDbVersionInfo(App.getAppContext(), currentDbVersion);
                        if(info.DbVersion != 0 && currentDbVersion < info.DbVersion) {
                            executeSqls(instance.getReadableDatabase(), info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            cursor.close();
        }
    }

    synchronized static private void executeSqls(SQLiteDatabase database, DbVersionInfo info) {
        List<String> sqls = info.Sqls;
        String versionNamber = String.valueOf(info.DbVersion);
        for (int k = 0; k < sqls.size(); k++) {
            Logger.log("SQLiteImp", sqls.get(k));
            // An entry may hold several statements separated by semicolons, since execSQL runs one
            // statement per call; the first SQLException skips the rest of that entry, later
            // entries still run and the version row is still written.
            String[] sql = sqls.get(k).split(";");
            for (String s : sql) {
                try {
                    Logger.log("SQLiteImp", s);
                    database.execSQL(s);
                } catch (SQLException e) {
                    Logger.log("SQLiteImp", e.getMessage());
                    e.printStackTrace();
                    break;
                }
            }
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("Name", "DBVersion");
        contentValues.put("Value", versionNamber);
        // With CONFLICT_REPLACE a constraint conflict replaces the existing row instead of failing
        // the insert.
        database.insertWithOnConflict(INFO_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }


    synchronized static public SQLiteDatabase getDatabase() {
        if(instance == null) {
            throw new DbException();
        }
        return instance.getReadableDatabase();
    }

    synchronized static public void open(String dbName) {
        if(dbName == null) {
            throw new RuntimeException("UserID不能为空");
        }
        // Closes the previous helper's database before switching, so only one database stays open
        // through this class.
        if(instance != null) {
            instance.getWritableDatabase().close();
            instance = null;
        }
        instance = new DbHelper(dbName);
        upgradeIfNeeded(dbName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, DB_VERSION);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite leaves foreign key enforcement off by default on each connection, so it is
        // switched on at every writable open.
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys = ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for(int version = oldVersion; version < newVersion; ++version) {
        }
    }
}
