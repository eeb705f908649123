/*
 * Removes a JVM system property by key, ignores any failure, and always returns an empty string.
 */
package storage;

/**
 * @description: 清除系统配置
 */
public final class SystemPropertyClearer {
    public static String clearProperty(String key) {
        try {
            //清除特定属性
            System.clearProperty(key);
        } catch (Throwable unused) {
        }
        return "";
    }
}
