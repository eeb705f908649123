/*
 * Reads and writes single encrypted strings in a named SharedPreferences file, using CryptoHelper
 * with the key from CryptoHelper.getKey() and SharedPrefsStore for storage. Both methods lock on
 * PrefsCache.class, so reads and writes made through this class never overlap. Both swallow every
 * failure instead of throwing.
 */
package storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import common.StringUtils;

import crypto.CryptoHelper;

public class PrefsCache {
    public static String getCachedString(Context context, String filename, String key) {
        synchronized (PrefsCache.class) {
            String result = null;
            // A null context or an empty filename or key returns null without touching storage,
            // and an empty or missing stored value also returns null without being decrypted.
            if (context != null && !StringUtils.isEmpty(filename) && !StringUtils.isEmpty(key)) {
                try {
                    String stored = SharedPrefsStore.getString(context, filename, key, "");
                    if (StringUtils.isEmpty(stored)) {
                        return null;
                    }
                    return CryptoHelper.decrypt(CryptoHelper.getKey(), stored);
                } catch (Throwable unused) {
                    return result;
                }
            }
            return result;
        }
    }

    public static void putCachedString(Context context, String filename, String key, String value) {
        synchronized (PrefsCache.class) {
            if (!StringUtils.isEmpty(filename) && !StringUtils.isEmpty(key) && context != null) {
                try {
                    // Encryption or storage errors are discarded, so the caller cannot tell
                    // whether the value was saved.
                    String encrypt = CryptoHelper.encrypt(CryptoHelper.getKey(), value);
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put(key, encrypt);
                    SharedPrefsStore.putStrings(context, filename, hashMap);
                } catch (Throwable unused) {
                }
            }
        }
    }
}
