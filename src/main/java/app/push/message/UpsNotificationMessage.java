/*
 * Holds one notification's data: title and content text, icon, cover and picture URLs, action,
 * skip and target types with their content strings, an extra type and content, a message id, a
 * show-time flag and string params. Every field goes through a plain setter and getter with no
 * checks, so the type fields accept any int whatever the constants define. UpsNotificationOptions
 * extends this class with display settings.
 */
package app.push.message;

import java.util.HashMap;
import java.util.Map;

public class UpsNotificationMessage
{
    /**
     * Only ACTION_TYPE_OPEN's value is tested here, in isActionTypeOpen; no method compares
     * skipType or targetType with the SKIP_TYPE_* or TARGET_TYPE_* values.
     */
    public static final int ACTION_TYPE_OPEN = 1;
    public static final int SKIP_TYPE_ACTIVITY = 3;
    public static final int SKIP_TYPE_CUSTOM = 4;
    public static final int TARGET_TYPE_APP = 1;
    public static final int TARGET_TYPE_NONE = 0;
    public static final int TARGET_TYPE_URL = 2;

    private int actionType;
    private String content;
    private String coverUrl;
    private String extraContent;
    private int extraType;
    private String iconUrl;
    private long msgId;
    private int notifyType;
    /**
     * Starts empty so getParams is non-null for a fresh message; setParams can store null, which
     * toString prints as null.
     */
    private Map<String, String> params = new HashMap();
    private String purePicUrl;
    private String skipContent;
    private int skipType;
    private boolean showTime;
    private int targetType;
    private String targetContent;
    private String title;

    public long getMsgId()
    {
        return this.msgId;
    }

    /**
     * Stores "" rather than null, so after clearing getIconUrl returns an empty string and a null
     * check alone will not detect it.
     */
    public void clearIconUrl()
    {
        this.iconUrl = "";
    }

    /**
     * As with clearIconUrl, the picture URL becomes "" rather than null.
     */
    public void clearPurePicUrl()
    {
        this.purePicUrl = "";
    }

    public String getExtraContent()
    {
        return this.extraContent;
    }

    public int getExtraType()
    {
        return this.extraType;
    }

    public String getCoverUrl()
    {
        return this.coverUrl;
    }

    public String getContent()
    {
        return this.content;
    }

    public String getIconUrl()
    {
        return this.iconUrl;
    }

    public int getActionType()
    {
        return this.actionType;
    }

    public int getNotifyType()
    {
        return this.notifyType;
    }

    public Map<String, String> getParams()
    {
        return this.params;
    }

    public String getPurePicUrl()
    {
        return this.purePicUrl;
    }

    public int getSkipType()
    {
        return this.skipType;
    }

    public String getSkipContent()
    {
        return this.skipContent;
    }

    public int getTargetType()
    {
        return this.targetType;
    }

    public String getTitle()
    {
        return this.title;
    }

    /**
     * Compares with the literal 1, the value of ACTION_TYPE_OPEN, so changing that constant would
     * not change this test.
     */
    public boolean isActionTypeOpen()
    {
        return this.actionType == 1;
    }

    public String getTargetContent()
    {
        return this.targetContent;
    }

    public boolean isShowTime()
    {
        return this.showTime;
    }

    public void setIconUrl(String str)
    {
        this.iconUrl = str;
    }

    public void setExtraType(int i)
    {
        this.extraType = i;
    }

    public void setExtraContent(String str)
    {
        this.extraContent = str;
    }

    public void setContent(String str)
    {
        this.content = str;
    }

    public void setCoverUrl(String str)
    {
        this.coverUrl = str;
    }

    public void setMsgId(long msg_id)
    {
        this.msgId = msg_id;
    }

    public void setActionType(int i)
    {
        this.actionType = i;
    }

    public void setNotifyType(int i)
    {
        this.notifyType = i;
    }

    public void setPurePicUrl(String str)
    {
        this.purePicUrl = str;
    }

    public void setParams(Map<String, String> map)
    {
        this.params = map;
    }

    public void setShowTime(boolean showTime)
    {
        this.showTime = showTime;
    }

    public void setSkipContent(String str)
    {
        this.skipContent = str;
    }

    public void setTargetContent(String str)
    {
        this.targetContent = str;
    }

    public void setSkipType(int i)
    {
        this.skipType = i;
    }

    public void setTargetType(int i)
    {
        this.targetType = i;
    }

    public void setTitle(String str)
    {
        this.title = str;
    }

    @Override
    public String toString()
    {
        // Copies each field into a local before building the text. The output covers target,
        // title, content, notify type, the three URLs, skip fields, show-time, message id and
        // params, and leaves out actionType, extraType and extraContent.
        int targetType = this.targetType;
        String targetContent = this.targetContent;
        String title = this.title;
        String content = this.content;
        int notifyType = this.notifyType;
        String purePicUrl = this.purePicUrl;
        String iconUrl = this.iconUrl;
        String coverUrl = this.coverUrl;
        String skipContent = this.skipContent;
        int skipType = this.skipType;
        boolean showTime = this.showTime;
        long msgId = this.msgId;
        Map map = this.params;
        return "UPSNotificationMessage{mTargetType=" + targetType + ", mTragetContent='" + targetContent + '\'' + ", mTitle='" + title + '\'' + ", mContent='" + content + '\'' + ", mNotifyType=" + notifyType + ", mPurePicUrl='" + purePicUrl + '\'' + ", mIconUrl='" + iconUrl + '\'' + ", mCoverUrl='" + coverUrl + '\'' + ", mSkipContent='" + skipContent + '\'' + ", mSkipType=" + skipType + ", mShowTime=" + showTime + ", mMsgId=" + msgId + ", mParams=" + map + '}';
    }
}
