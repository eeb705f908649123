package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK (not served): one push message, read from the JSON the push
 * service delivers ({"msg_id", "display_type", "body": {"title", "text", "after_open", "url",
 * "activity", "custom"}, "extra": {...}}). No push service delivers any here; the class holds
 * what a message carries for the click handler.
 */
public class UMessage {
    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    /** What a tap does: "go_app", "go_url", "go_activity" or "go_custom". */
    public String after_open;
    public String url;
    public String activity;
    public String custom;
    /** The app's own key/value pairs sent with the message. */
    public Map<String, String> extra;

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        after_open = body.optString("after_open");
        url = body.optString("url");
        activity = body.optString("activity");
        custom = body.optString("custom");
        extra = new HashMap<>();
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extras.getString(key));
            }
        }
    }
}
