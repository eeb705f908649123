/*
 * Exposes the push SDK as static methods that keep no state of their own. Most methods fetch the
 * singleton from OooO00o_2.Oooo0oo() on each call and pass their arguments through unchanged.
 * Several no-argument methods just call a sibling with null. getSdkVersion and getSdkName call
 * static methods of OooO00o_2 directly, sendDataMessage hands off to PushSender, and the two
 * deprecated event senders go to OooO0O0_2.
 */
package app.push;

import android.content.Context;

import java.util.List;

import app.message.DataMessage;
import app.message.EventMessage;
import push.PushSender;

import player.callback.PushCallback;
import player.callback.SizeCallback;
import player.callback.ProgressCallback;

import org.json.JSONObject;

/**
 * Static facade that forwards every call to the push SDK's singleton.
 */
public class PushApi {
    public static void setAlias(String pushId, String token) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OoooooO(pushId, token);
    }

    public static void setTag(String pushId) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooOo0(pushId);
    }

    /**
     * Equivalent to sendMessageJson(null), so the null reaches OooO0Oo on the singleton.
     */
    public static void sendEmpty() {
        sendMessageJson(null);
    }

    public static void registerJson(JSONObject appId) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooOOO(appId);
    }

    /**
     * Calls registerJson, not unregisterJson, with null, so it reaches OooOOO on the singleton.
     */
    public static void unregisterEmpty() {
        registerJson(null);
    }

    public static void unregisterJson(JSONObject context) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooO00o(context);
    }

    /**
     * Forwards null through saveExtras, reaching OooOo0O on the singleton.
     */
    public static void resetTags() {
        saveExtras(null);
    }

    /**
     * Forwards null through unregisterJson, reaching OooO00o on the singleton.
     */
    public static void reportEmpty() {
        unregisterJson(null);
    }

    public static String getPushId(Context context) {
        return com.heytap.mcssdk.OooO00o_2.Oooo0oo().OoooO00(context);
    }

    public static String getAppAction(Context context) {
        return com.heytap.mcssdk.OooO00o_2.Oooo0oo().OoooOoo(context);
    }

    public static void setListener(PushCallback listener) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().Ooooooo(listener);
    }

    public static PushCallback getListener() {
        return com.heytap.mcssdk.OooO00o_2.Oooo0oo().OoooOO0();
    }

    public static void sendEventMessage(ProgressCallback cb) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooO0OO(cb);
    }

    public static void reportEventMessage(ProgressCallback cb) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooOO0O(cb);
    }

    public static void setCallback(SizeCallback setPushStatusCallback) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooOo00(setPushStatusCallback);
    }

    public static void clearCallback() {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OoooOOo();
    }

    public static String getAppKey() {
        return com.heytap.mcssdk.OooO00o_2.Oooo0oo().OoooOoO();
    }

    public static int getPushVersion() {
        return com.heytap.mcssdk.OooO00o_2.Oooo0oo().OoooOo0();
    }

    public static String getRegisterStatus() {
        return com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooO0o0();
    }

    public static void unsubscribeAll() {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooO0oO();
    }

    public static void saveExtras(JSONObject result) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooOo0O(result);
    }

    public static void subscribeJson(JSONObject result) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooOOo0(result);
    }

    /**
     * Forwards null through subscribeJson to OooOOo0.
     */
    public static void subscribeEmpty() {
        subscribeJson(null);
    }

    /**
     * Forwards null through reportRaw, so it reaches OooO0o on the singleton.
     */
    public static void unsubscribeDefault() {
        reportRaw(null);
    }

    public static void reportRaw(JSONObject result) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooO0o(result);
    }

    public static void reportJsonResult(JSONObject result) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooOOOO(result);
    }

    public static boolean isSupport(Context context) {
        return com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooooOo(context);
    }

    public static void setEnabled(Context context, boolean enabled) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooooO0(context, enabled);
    }

    /**
     * Static call on OooO00o_2 itself, made without fetching the singleton from Oooo0oo().
     */
    public static int getSdkVersion() {
        return com.heytap.mcssdk.OooO00o_2.Ooooo00();
    }

    public static String getSdkName() {
        return com.heytap.mcssdk.OooO00o_2.Ooooo0o();
    }

    /**
     * Forwards null through reportJsonResult to OooOOOO.
     */
    public static void sendDefaultReport() {
        reportJsonResult(null);
    }

    /**
     * Forwards null through sendReport to OooOO0.
     */
    public static void sendEmptyReport() {
        sendReport(null);
    }

    public static void sendReport(JSONObject result) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooOO0(result);
    }

    public static void subscribeWithExtras(Context context, String applicationName, String outputDirPath, JSONObject defaultValue, PushCallback listener) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooOOO0(context, applicationName, outputDirPath, defaultValue, listener);
    }

    /**
     * Unlike subscribeWithExtras, this reaches o00O0O on the singleton, although both take a
     * context, two strings, a JSONObject and a PushCallback.
     */
    public static void subscribeWithListener(Context context, String pushId, String appKey, JSONObject token, PushCallback listener) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().o00O0O(context, pushId, appKey, token, listener);
    }

    /**
     * Passes null as the JSON argument and keeps the other four arguments in the same positions as
     * subscribeWithExtras.
     */
    public static void subscribe(Context context, String applicationName, String outputDirPath, PushCallback listener) {
        subscribeWithExtras(context, applicationName, outputDirPath, null, listener);
    }

    /**
     * Same as reportCodeWithExtras with null as the JSON argument.
     */
    public static void reportCode(int code) {
        reportCodeWithExtras(code, null);
    }

    public static void reportCodeWithExtras(int code, JSONObject key) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooOO0o(code, key);
    }

    /**
     * Forwards its values by position to setQuietHoursWithExtras with null JSON. startTimeMinutes
     * lands in startHour, startTimeSeconds in startMinute, endTimeMinutes in endHour and
     * endTimeSeconds in endMinute.
     */
    public static void setQuietHours(List<Integer> intArray, int startTimeMinutes, int startTimeSeconds, int endTimeMinutes, int endTimeSeconds) {
        setQuietHoursWithExtras(intArray, startTimeMinutes, startTimeSeconds, endTimeMinutes, endTimeSeconds, null);
    }

    public static void setQuietHoursWithExtras(List<Integer> intArray, int startHour, int startMinute, int endHour, int endMinute, JSONObject json) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooOoOO(intArray, startHour, startMinute, endHour, endMinute, json);
    }

    /**
     * The only method here that goes to PushSender. state and dataMessage pass through to
     * sendMessageWithOptions unchanged.
     */
    public static void sendDataMessage(Context context, String state, DataMessage dataMessage) {
        PushSender.sendMessageWithOptions(context, state, dataMessage);
    }

    /**
     * Hands a single EventMessage and the context to OooO0O0_2.OooO0O0 instead of using the
     * singleton.
     */
    @Deprecated
    public static void sendSingleEventMessage(Context context, EventMessage eventMessage) {
        com.heytap.mcssdk.utils.OooO0O0_2.OooO0O0(context, eventMessage);
    }

    /**
     * List form of the single-event sender, forwarding the whole list to OooO0O0_2.OooO0OO.
     */
    @Deprecated
    public static void sendEventMessageList(Context context, List<EventMessage> eventMessages) {
        com.heytap.mcssdk.utils.OooO0O0_2.OooO0OO(context, eventMessages);
    }

    public static void sendMessageJson(JSONObject message) {
        com.heytap.mcssdk.OooO00o_2.Oooo0oo().OooO0Oo(message);
    }
}
