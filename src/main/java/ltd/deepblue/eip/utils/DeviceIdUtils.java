package ltd.deepblue.eip.utils;

import android.text.TextUtils;

import java.util.UUID;

import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;

/**
 * The id this install sends as DeviceId: made once and kept in the preferences.
 */
public class DeviceIdUtils {
    public static String getDeviceId() {
        String deviceId = AppPreferences.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            AppPreferences.getInstance().setDeviceId(deviceId);
        }
        return deviceId;
    }

    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }
}
