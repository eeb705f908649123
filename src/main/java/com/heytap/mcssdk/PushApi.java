/*
 * Lists the push operations that PushManager implements. Most come in pairs: a no-argument form
 * that the implementation forwards with null, and a form taking a JSONObject whose keys are merged
 * into the extras sent with the command. The register methods take the context, app key, app
 * secret and a ResultCallback that later receives error and status results. The callback setters
 * take progress or size callbacks for push, alias and status replies.
 */
package com.heytap.mcssdk;

import android.content.Context;

import java.util.List;

import player.callback.ProgressCallback;
import callback.ResultCallback;
import player.callback.SizeCallback;

import org.json.JSONObject;

interface PushApi {
    @Deprecated
    void getNotificationList();

    @Deprecated
    void getNotificationList(JSONObject jsonObject);

    void getNotificationStatus();

    void getNotificationStatus(JSONObject jsonObject);

    String getRegisterId();

    void queryNotificationStatus();

    void queryPushAvailability();

    void queryPushAvailability(JSONObject jsonObject);

    void queryPushMode(JSONObject jsonObject);

    void queryPushSwitch();

    void queryPushSwitch(JSONObject jsonObject);

    void registerPush();

    /**
     * Same as registerPushWithExtras with no extra JSON keys.
     */
    void registerPush(Context context, String appKey, String appSecret, ResultCallback resultCallback);

    void registerPushWithExtras(Context context, String appKey, String appSecret, JSONObject jsonObject, ResultCallback resultCallback);

    void sendRegisterCommand(JSONObject jsonObject);

    void setAliasCallback(ProgressCallback progressCallback);

    @Deprecated
    void setNotificationId(int notificationId);

    @Deprecated
    void setNotificationId(int notificationId, JSONObject jsonObject);

    void setPushCallback(ProgressCallback progressCallback);

    void setPushStatusCallback(SizeCallback sizeCallback);

    /**
     * In PushManager, weekDays must be non-empty, endHour must be between startHour and 23, endMin
     * between startMin and 59, and no start value may be negative.
     */
    void setPushTime(List<Integer> weekDays, int startHour, int startMin, int endHour, int endMin);

    void setPushTimeWithExtra(List<Integer> weekDays, int startHour, int startMin, int endHour, int endMin, JSONObject jsonObject);

    void setRegisterId(String registerId);

    void setSilentTime();

    void setSilentTime(JSONObject jsonObject);

    void unRegister();

    void queryPushMode();

    void unRegisterPush(JSONObject jsonObject);
}
