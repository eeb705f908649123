/*
 * Encrypts one value with CryptoHelper and stores it under its key through SharedPrefsStore,
 * ignoring invalid arguments and swallowing any error.
 */
package storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import common.StringUtils;

import crypto.CryptoHelper;

/**
 * @description: 将键值对数据加密后写入到SharedPreferences
 */
public final class SecurePrefsWriter {

    /**
     * Being static synchronized, this method locks SecurePrefsWriter.class, which is a different
     * lock from PrefsCache.class, so writes here do not exclude PrefsCache writes.
     */
    public static synchronized void saveEncrypted(Context context, String filename, String key, String value) {
        if (StringUtils.isEmpty(filename) || StringUtils.isEmpty(key) || context == null) {
            return;
        }
        try {
            String encrypt = CryptoHelper.encrypt(CryptoHelper.getKey(), value);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put(key, encrypt);
            SharedPrefsStore.putStrings(context, filename, hashMap);
        } catch (Throwable unused) {
        }
    }
}
