/*
 * Sends device identifiers to a tracking endpoint, together with the caller's submit scene, but
 * only when a stored preference flag is exactly false. Any client app code in the response is
 * stored both in the user session as the print template key and in preferences. The call is
 * asynchronous, so reportDevice returns before the response arrives.
 */
package ltd.deepblue.eip.utils;

import android.text.TextUtils;

import api.AdApi;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.ClientDeviceInfo;
import ltd.deepblue.eip.http.requestmodel.ClientTrackRequest;
import ltd.deepblue.eip.http.requestmodel.ClientTrackResponse;
import ltd.deepblue.eip.utils.common.DeviceInfoUtils;
import ltd.deepblue.eip.utils.common.NetworkUtils;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.user.UserSession;

public class DeviceTracker {
    /**
     * 设备追踪上报
     */
    public static void reportDevice(int submitScene) {
        // Reporting goes ahead only when the stored flag is exactly false. A never-set (null) flag
        // skips it, just as true does.
        if (AppPreferences.getInstance().getClientTracked() == null ||
                AppPreferences.getInstance().getClientTracked()) {
            return;
        }
        ClientDeviceInfo deviceInfo = new ClientDeviceInfo();
        /**
         * IP
         */
        deviceInfo.IP = NetworkUtils.getIpAddress(true);
        /**
         * 标识设备的android id
         */
        deviceInfo.ANDROIDID = DeviceInfoUtils.getAndroidId();
        /**
         * 设备 IMEI
         */
        deviceInfo.IMEI = DeviceInfoUtils.getImei();
        /**
         * 通用唯一标识符
         */
        deviceInfo.UUID = deviceInfo.IMEI;
        /**
         * 设备信息 的openudid
         */
        deviceInfo.OPENUDID = deviceInfo.ANDROIDID;
        /**
         * 0 android
         */
        deviceInfo.OS = "0";
        /**
         * mac地址
         */
        deviceInfo.MAC = DeviceInfoUtils.getMacAddress();
        ClientTrackRequest trackRequest = new ClientTrackRequest();
        trackRequest.ClientDeviceInfo = deviceInfo;
        trackRequest.SubmitScene = submitScene;

        // A failed request reaches only ResponseCallback's own handling; nothing in this method
        // reacts to it.
        AdApi.getService().clientTrack(trackRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<ClientTrackResponse>() {
                    @Override
                    public void onSuccess(ClientTrackResponse response) {
                        // A null response or an empty code leaves the session and the preferences
                        // unchanged.
                        if (response != null && !TextUtils.isEmpty(response.ClientAppCode)) {
                            UserSession.getInstance().setPrintTemplateKey(response.ClientAppCode);
                            AppPreferences.getInstance().setClientAppCode(response.ClientAppCode);
                        }
                    }
                });
    }
}
