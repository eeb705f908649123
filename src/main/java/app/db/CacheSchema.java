/*
 * Supplies the SQL that the cache helper runs when it creates or upgrades the database. The create
 * statement comes from a string resource, and the other scripts are read from the app's assets.
 */
package app.db;

import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.utils.ResourceUtils;

public class CacheSchema {

    /**
     * Read once, when the class loads, so the app context must already be available at that point.
     */
    public static String createCacheSql = ResourceUtils.getString(R.string.createCache);

    /**
     * Reads a whole asset file as UTF-8 text; on IOException it prints the stack trace and returns
     * null.
     */
    private static String readAssetText(String filePath) {
        AssetManager assetManager = App.getAppContext()
                .getAssets();
        String sql = null;
        try {
            InputStream inputStream = assetManager.open(filePath);
            //create buffer
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            //read in byte to buffer
            inputStream.read(buffer);
            //close  stream resources
            inputStream.close();

            sql = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sql;
    }

    public static void createNoLoginCache(SQLiteDatabase db) {
        db.execSQL(createCacheSql);
        // execSQL runs a single statement, so each asset script is meant to hold exactly one.
        String sql = readAssetText("cache/noLogin/HomeFragment.sql");
        db.execSQL(sql);
        sql = readAssetText("cache/noLogin/ReceiveInvoiceFragment.sql");
        db.execSQL(sql);
    }

    public static void upgradeNoLoginCache(SQLiteDatabase db) {
        // Step from version 1 to version 2: only the UIActionConfigs script runs on top of the
        // version 1 tables.
        String sql = readAssetText("cache/noLogin/UIActionConfigs.sql");
        db.execSQL(sql);
    }

}
