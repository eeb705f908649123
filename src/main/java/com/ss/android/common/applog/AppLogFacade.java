/*
 * Static entry point for the analytics SDK that forwards each call unchanged to AppLogCore,
 * LegacyAppLog, ConfigLoader or SettingsHolder. The onEvent overloads all end in onEventFull,
 * filling unused slots with "umeng", null, 0 or false. Header lookups and setSessionId go through
 * the deprecated LegacyAppLog, which itself calls AppLogCore. Channel and log switch are written
 * to SettingsHolder rather than AppLogCore.
 */
package com.ss.android.common.applog;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import settings.SettingsHolder;

/**
 * AppLog 的约简 Facade，聚合常用 public API。
 */
public class AppLogFacade {

    private static final String TAG = "TeaAgent";

    /**
     * 获取设备标识。
     */
    public static String getDeviceId() {
        return AppLogCore.getDeviceId();
    }

    /**
     * 初始化。
     */
    public static void init(Context context) {
        AppLogCore.init(context);
    }

    /**
     * 获取 Header 字段。
     */
    public static <T> T get(String key, T defaultValue) {
        // Passes through LegacyAppLog to AppLogCore.get; defaultValue is returned according to
        // AppLogCore's own rules.
        return LegacyAppLog.get(key, defaultValue);
    }

    public static <T> T getTyped(String key, T defaultValue, Class<T> type) {
        return LegacyAppLog.getTyped(key, defaultValue, type);
    }

    public static JSONObject getHeaderJson() {
        return LegacyAppLog.getHeaderJson();
    }

    public static String getAppVersion() {
        return AppLogCore.getAppVersion();
    }

    public static String getUserId() {
        return AppLogCore.getUserId();
    }

    public static void setCustomHeaders(Map<String, String> customHeaders) {
        AppLogCore.setCustomHeaders(customHeaders);
    }

    public static String getInstallId() {
        return AppLogCore.getInstallId();
    }

    public static String getAbVersions() {
        return AppLogCore.getAbVersions();
    }

    /**
     * 应用 Tea 配置。
     */
    public static void applyConfig(ConfigSource config) {
        // ConfigLoader null-checks and validates the source before anything reaches AppLogCore.
        ConfigLoader.applyConfig(config);
    }

    /**
     * 启动埋点。
     */
    public static void start(Context context) {
        AppLogCore.start(context);
    }

    /**
     * 上报事件：category 默认 "umeng"。
     */
    public static void onEvent(Context context, String extraInfo) {
        // extraInfo lands in the tag slot and the label is null, so this is not the same as
        // onEventTag with an empty tag.
        onEventFull(context, "umeng", extraInfo, null,
                0L, 0L, false, null);
    }

    /**
     * 设置user id
     */
    public static void setUserId(String userId) {
        AppLogCore.setUserId(userId);
    }

    /**
     * 上报事件：category 默认 "umeng"。
     */
    public static void onEventTag(Context context, String tag, String extraInfo) {
        // extraInfo becomes the label here, unlike onEvent where it is the tag.
        onEventFull(context, "umeng", tag, extraInfo,
                0L, 0L, false, null);
    }

    /**
     * 上报事件，支持 duration 与 accDuration。
     */
    public static void onEventWithDuration(Context context, String category, String tag,
            String label, long duration, long accDuration) {
        // duration and accDuration are sent in the value and extValue positions; no separate
        // duration field exists downstream.
        onEventFull(context, category, tag, label, duration, accDuration, false, null);
    }

    /**
     * 上报事件，支持 value 与 ext_value 及布尔标志位。
     */
    public static void onEventWithFlag(Context context, String category, String tag,
            String label, long value, long extValue, boolean issync) {
        onEventFull(context, category, tag, label, value, extValue, issync, null);
    }

    /**
     * 上报事件，支持自定义 JSON extraInfo。
     */
    public static void onEventWithExtras(Context context, String category, String tag,
            String label, long value, long extValue, JSONObject extJson) {
        onEventFull(context, category, tag, label, value, extValue, false, extJson);
    }

    /**
     * 上报事件完整签名。
     */
    public static void onEventFull(Context context, String category, String tag, String label,
            long value, long extValue, boolean issync, JSONObject extJson) {
        // Every overload above ends here, with the same argument order as AppLogCore.onEvent.
        AppLogCore.onEvent(context, category, tag, label, value, extValue, issync, extJson);
    }

    /**
     * 添加事件回调。
     */
    public static void addCallback(AppLogCore.EventCallback callback) {
        AppLogCore.addCallback(callback);
    }

    /**
     * 刷新所有事件。
     */
    public static void flushEvents() {
        AppLogCore.flushEvents();
    }

    public static void onResume(Context context) {
        AppLogCore.onResume(context);
    }

    public static void onPause(Context context) {
        AppLogCore.onPause(context);
    }

    public static void stopTracking(Context context) {
        AppLogCore.stopTracking(context);
    }

    public static void setSessionId(String sessionId) {
        // Routed through LegacyAppLog, which may skip the update depending on its check of
        // sessionId.
        LegacyAppLog.setSessionId(sessionId);
    }

    public static void setEnabled(boolean enabled) {
        AppLogCore.setEnabled(enabled);
    }

    public static void setCustomParams(Map<String, Object> params) {
        AppLogCore.setCustomParams(params);
    }

    /**
     * 开启日志开关；参数 enabled 未被使用。
     */
    public static void setLogEnabled(boolean enabled) {
        SettingsHolder.getInstance().setLogEnabled(true);
    }

    /**
     * 设置渠道名。
     */
    public static void setChannel(String channel) {
        // Stored in SettingsHolder, not AppLogCore, like the log switch above.
        SettingsHolder.getInstance().setChannel(channel);
    }

    /**
     * 设置用户唯一标识。
     */
    public static void setUserUniqueId(String userUniqueId) {
        AppLogCore.setUserUniqueId(userUniqueId);
    }


}
