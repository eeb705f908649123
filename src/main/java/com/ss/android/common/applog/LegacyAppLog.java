/*
 * Deprecated static pass-throughs to AppLogCore for header lookups and the session id;
 * AppLogFacade routes its matching calls through here.
 */
package com.ss.android.common.applog;

import com.bytedance.common.utility.OooOOOO_2;

import org.json.JSONObject;

@Deprecated
public class LegacyAppLog {

    public static <T> T get(String key, T defaultValue) {
        return AppLogCore.get(key, defaultValue);
    }

    public static <T> T getTyped(String key, T defaultValue, Class<T> type) {
        return AppLogCore.getTyped(key, defaultValue, type);
    }

    public static void setSessionId(String sid) {
        // When OooOOOO_2.OooO0O0 returns true for sid, the session id is left unchanged.
        if (OooOOOO_2.OooO0O0(sid)) return;
        AppLogCore.setSessionId(sid);
    }

    public static JSONObject getHeaderJson() {
        return AppLogCore.getHeaderJson();
    }
}
