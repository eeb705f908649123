/*
 * Represents one reportable event and converts it to and from a flat JSON object with org.json.
 * The constructors chain down to the eight-argument one, which fills every field through the
 * setters. The shorter forms supply 4096 as the message type, null for globalId and taskId, and ""
 * for property or the two extras. toJson always writes messageType, eventID, appPackage and
 * eventTime, and adds the five text fields only when they are non-empty. fromJson reads the same
 * keys back, so absent text fields return as "" rather than null.
 */
package app.message;

import android.text.TextUtils;

import com.heytap.mcssdk.utils.OooOO0O_2;

import org.json.JSONObject;

public class EventMessage {
    /**
     * Defaults to 4096 for the no-argument constructor, but fromJson replaces it with 0 when the
     * messageType key is absent.
     */
    private int messageType = 4096;
    private String appPackage;
    private String eventId;
    private String taskId;
    /**
     * Captured when the object is created, so each instance carries its construction time unless
     * setEventTime or fromJson overrides it.
     */
    private long eventTime = System.currentTimeMillis();
    private String globalId;
    private String property;
    private String statisticsExtra;
    private String dataExtra;
    /**
     * These key names match the literals in fromJson and toJson. Those methods do not reference
     * the constants, so renaming a key means changing the literal in both methods.
     */
    private static final String KEY_MESSAGE_TYPE = "messageType";
    private static final String KEY_APP_PACKAGE = "appPackage";
    private static final String KEY_EVENT_ID = "eventID";
    private static final String KEY_TASK_ID = "taskID";
    private static final String KEY_EVENT_TIME = "eventTime";
    private static final String KEY_GLOBAL_ID = "globalID";
    private static final String KEY_PROPERTY = "property";
    private static final String KEY_STATISTICS_EXTRA = "statistics_extra";
    private static final String KEY_DATA_EXTRA = "data_extra";

    public EventMessage() {
    }

    /**
     * Uses the caller's type rather than 4096, and leaves globalId and taskId null and both extras
     * "".
     */
    public EventMessage(int type, String appPackge, String eventId, String property) {
        this(type, appPackge, null, null, eventId, property);
    }

    public EventMessage(int type, String appPackge, String globalId, String taskId, String eventId, String property) {
        this(type, appPackge, globalId, taskId, eventId, property, "", "");
    }

    public EventMessage(int messageType, String appPackage, String globalId, String taskId, String eventId, String property, String statisticsExtra, String dataExtra) {
        this.setMessageType(messageType);
        this.setAppPackage(appPackage);
        this.setGlobalId(globalId);
        this.setTaskId(taskId);
        this.setEventId(eventId);
        this.setProperty(property);
        this.setStatisticsExtra(statisticsExtra);
        this.setDataExtra(dataExtra);
    }

    public EventMessage(String appPackge, String eventId) {
        this(4096, appPackge, null, null, eventId, "");
    }

    public EventMessage(String appPackge, String actionId, String property) {
        this(4096, appPackge, null, null, actionId, property);
    }

    /**
     * Returns null rather than a partial object when the text is not valid JSON, after passing the
     * exception message to OooOO0O_2.OooOOoo, so callers must check the result. A missing
     * appPackage, eventID, statistics_extra or data_extra key yields "" from optString. A missing
     * eventTime falls back to the current time at parsing.
     */
    public static EventMessage fromJson(String json) {
        EventMessage message = new EventMessage();

        try {
            JSONObject jsonObject = new JSONObject(json);
            message.setMessageType(jsonObject.optInt("messageType", 0));
            message.setAppPackage(jsonObject.optString("appPackage"));
            message.setEventId(jsonObject.optString("eventID"));
            message.setGlobalId(jsonObject.optString("globalID", ""));
            message.setTaskId(jsonObject.optString("taskID", ""));
            message.setProperty(jsonObject.optString("property", ""));
            message.setEventTime(jsonObject.optLong("eventTime", System.currentTimeMillis()));
            message.setStatisticsExtra(jsonObject.optString("statistics_extra"));
            message.setDataExtra(jsonObject.optString("data_extra"));
            return message;
        } catch (Exception e) {
            OooOO0O_2.OooOOoo(e.getLocalizedMessage());
            return null;
        }
    }

    public int getMessageType() {
        return this.messageType;
    }

    public String getAppPackage() {
        return this.appPackage;
    }

    public String getDataExtra() {
        return this.dataExtra;
    }

    public String getEventId() {
        return this.eventId;
    }

    public long getEventTime() {
        return this.eventTime;
    }

    public String getProperty() {
        return this.property;
    }

    public String getGlobalId() {
        return this.globalId;
    }

    public String getStatisticsExtra() {
        return this.statisticsExtra;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setDataExtra(String dataExtra) {
        this.dataExtra = dataExtra;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Stores the decimal text of the number, for example 15 becomes "15", in the same field as the
     * String overload.
     */
    public void setTaskId(int taskId) {
        this.taskId = taskId + "";
    }

    public void setStatisticsExtra(String statisticsExtra) {
        this.statisticsExtra = statisticsExtra;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * putOpt skips a null value, so a null eventId or appPackage leaves its key out.
     * TextUtils.isEmpty treats null and "" alike, so empty optional fields are omitted as well.
     * For example, globalId "" and taskId "7" produce a taskID key but no globalID key. If a put
     * throws, the exception message goes to OooOO0O_2.OooOOoo and the keys already written are
     * still returned.
     */
    public String toJson() {
        JSONObject json = new JSONObject();

        try {
            json.putOpt("messageType", this.messageType);
            json.putOpt("eventID", this.eventId);
            json.putOpt("appPackage", this.appPackage);
            json.putOpt("eventTime", this.eventTime);
            if (!TextUtils.isEmpty(this.globalId)) {
                json.putOpt("globalID", this.globalId);
            }

            if (!TextUtils.isEmpty(this.taskId)) {
                json.putOpt("taskID", this.taskId);
            }

            if (!TextUtils.isEmpty(this.property)) {
                json.putOpt("property", this.property);
            }

            if (!TextUtils.isEmpty(this.statisticsExtra)) {
                json.putOpt("statistics_extra", this.statisticsExtra);
            }

            if (!TextUtils.isEmpty(this.dataExtra)) {
                json.putOpt("data_extra", this.dataExtra);
            }
        } catch (Exception e) {
            OooOO0O_2.OooOOoo(e.getLocalizedMessage());
        }

        return json.toString();
    }
}
