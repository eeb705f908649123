/*
 * Thin wrapper over Context.getSharedPreferences in private mode (0) that reads one string or
 * writes a batch of strings.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * @description: 获取SharedPreferences的数据
 */

public final class SharedPrefsStore {
    public static String getString(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, 0).getString(key, defValue);
    }

    public static void putStrings(Context context, String name, Map<String, String> map) {
        SharedPreferences.Editor edit = context.getSharedPreferences(name, 0).edit();
        if (edit != null) {
            for (String key : map.keySet()) {
                edit.putString(key, map.get(key));
            }
            // commit writes synchronously before returning, so every map entry lands in one write;
            // its boolean result is ignored.
            edit.commit();
        }
    }
}
