package ltd.deepblue.eip.utils.common;

import android.annotation.SuppressLint;
import android.provider.Settings;

import ltd.deepblue.eip.App;

/**
 * Device identifiers for the device report. IMEI and MAC are not readable by apps on current
 * Android versions, so they are reported empty.
 */
public class DeviceInfoUtils {
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(App.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImei() {
        return "";
    }

    public static String getMacAddress() {
        return "";
    }
}
