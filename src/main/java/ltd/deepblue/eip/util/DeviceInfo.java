/*
 * Returns the device information string straight from CommonUtils.getDeviceInfo.
 */
package ltd.deepblue.eip.util;

import ltd.deepblue.eip.utils.common.CommonUtils;

public class DeviceInfo {
    /**
     * 获取设备信息
     */
    public static String getDeviceInfo() {
        return CommonUtils.getDeviceInfo();
    }
}
