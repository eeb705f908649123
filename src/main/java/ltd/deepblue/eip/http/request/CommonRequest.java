package ltd.deepblue.eip.http.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ltd.deepblue.eip.utils.ChannelUtils;
import ltd.deepblue.eip.utils.DeviceIdUtils;
import ltd.deepblue.eip.utils.user.UserSession;

import logging.Logger;

/**
 * Only one instance ever exists, and every call to getMap returns its own new map.
 */
public class CommonRequest {
    public static final String ApiVersion = "37";
    public static final String Platform = "Android";
    private static Map<String,String> map;

    public static CommonRequest getInstance() {
        return CommonRequest.Holder.Instance;
    }

    /**
     * Fills a new map on every call and returns it, so each caller holds its own
     * instance.
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        map.put("Platform", Platform);
        map.put("Token", UserSession.getInstance().getToken());
        map.put("DeviceId", DeviceIdUtils.getDeviceId());
        map.put("ApiVersion", ApiVersion);
        map.put("AppChannel", ChannelUtils.getChannel());
        Logger.debug("CommonRequest", "ClientAppCode = "+UserSession.getInstance().getPrintTemplateKey());
        if (!TextUtils.isEmpty(UserSession.getInstance().getPrintTemplateKey())) {
            map.put("ClientAppCode", UserSession.getInstance().getPrintTemplateKey());
        }
        return map;
    }

    /**
     * Sets the static map. Only Holder calls this.
     */
    private CommonRequest() {
        map = new HashMap<>();
    }

    /**
     * Loaded on the first getInstance call, so the JVM builds the instance lazily and only once.
     */
    private static class Holder{
        private static final CommonRequest Instance = new CommonRequest();
    }
}
