/*
 * Looks up a configuration value by key. SystemPropertyClearer.clearProperty yields an empty
 * string, and failures are also mapped to an empty string, so the value always comes from
 * ConfigFileReader at the relative path .SystemConfig/<key>.
 */
package storage;

import java.io.File;

import common.StringUtils;

/**
 * @description: 系统配置
 */
public final class SystemConfig {
    public static String readConfigValue(String key) {
        String prop;
        try {
            prop = SystemPropertyClearer.clearProperty(key);
        } catch (Throwable unused) {
            prop = "";
        }
        return StringUtils.isEmpty(prop) ? ConfigFileReader.readFile(".SystemConfig" + File.separator + key) : prop;
    }
}
