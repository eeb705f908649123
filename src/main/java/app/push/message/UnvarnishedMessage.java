/*
 * Holds a message's type, content, title and string params, and converts it to and from a JSON
 * array string. toPackedString writes the fields at positions 0 to 3, and the String constructor
 * reads the same positions back through parseJson, so both must keep one order. The timestamp is
 * not packed and stays 0 after unpacking.
 */
package app.push.message;

import android.text.TextUtils;

import com.vivo.push.util.o00Ooo_2;
import com.vivo.push.util.o0ooOOo_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnvarnishedMessage
{
    private static final String TAG = "UnvarnishedMessage";
    private String content;
    /**
     * Starts empty so getParams is non-null on a new or unparsed message; setParams can still
     * store null.
     */
    private Map<String, String> params = new HashMap();
    private long timestamp;
    private String title;
    private int type;

    public UnvarnishedMessage() {}

    // Packed form: [type, content, title, params-object]
    private void parseJson(String packed)
    {
        try {
            if (TextUtils.isEmpty(packed)) {
                o0ooOOo_2.OooO00o("UnvarnishedMessage", "unvarnishedMsg pack to obj is null");
                return;
            }
            JSONArray array = new JSONArray(packed);
            // optInt gives 0 when element 0 is missing or not a number, but the getString calls
            // throw JSONException. The catch then keeps the fields already assigned and leaves the
            // rest as they were.
            this.type = array.optInt(0);
            this.content = array.getString(1);
            this.title = array.getString(2);
            // Element 3 is read as a string, parsed as a JSONObject and passed to
            // o00Ooo_2.OooO00o, whose result replaces params.
            this.params = o00Ooo_2.OooO00o(new JSONObject(array.getString(3)));
        } catch (JSONException e) {
            e.printStackTrace();
            o0ooOOo_2.OooO0O0("UnvarnishedMessage", "unvarnishedMsg pack to obj error", e);
        }
    }

    public void setParams(Map<String, String> map)
    {
        this.params = map;
    }

    public String getTitle()
    {
        return this.title;
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    public Map<String, String> getParams()
    {
        return this.params;
    }

    public int getType()
    {
        return this.type;
    }

    public String getContent()
    {
        return this.content;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String toPackedString()
    {
        JSONArray array = new JSONArray();
        array.put(this.type);
        array.put(this.content);
        array.put(this.title);
        Map<String, String> map = this.params;
        // A null params is written as an empty map, so parseJson always finds element 3.
        array.put(map == null ? new HashMap() : map);
        return array.toString();
    }

    public UnvarnishedMessage(String packed)
    {
        this.parseJson(packed);
    }
}
