/*
 * Plain record for one message, with fourteen public fields: identity, type, title, icon, content,
 * owner, device and platform, an action type with code and parameter, a read flag, extra data and
 * creation time. Getters exist for only seven of them.
 */
package ltd.deepblue.eip.push.model;

/**
 * A pushed message as the message table keeps it.
 */
public class UIMessage {
    public String Id;
    public int MessageType;
    public String MessageTitle;
    public String MessageIcon;
    public String MessageContent;
    public String UserId;
    public String DeviceId;
    public String Platform;
    public int ActionType;
    public String Code;
    public String ActionParameter;
    public boolean IsRead;
    public String ExtraData;
    /**
     * Kept as a string; nothing in this class parses it.
     */
    public String CreateTime;

    public String getCode() {
        return Code;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getId() {
        return Id;
    }

    public int getMessageType() {
        return MessageType;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public String getMessageIcon() {
        return MessageIcon;
    }

    public String getMessageContent() {
        return MessageContent;
    }
}
