/*
 * Holds the login frame: an int message type and a nested MessageEntity of five strings. The
 * values are set through setters and read back by whatever serializes the object.
 */
package ltd.deepblue.eip.push;

/**
 * The IM login frame: {MessageType:1, Message{Token, DeviceId, DeviceName, UserId, Platform}}.
 */
public class LoginRequest {
    private int MessageType;
    private MessageEntity Message;

    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }

    public MessageEntity getMessage() {
        return Message;
    }

    public void setMessage(MessageEntity message) {
        Message = message;
    }

    /**
     * Has setters only, with no getters, so its values can be read back only through its fields.
     */
    public static class MessageEntity {
        private String Token;
        private String DeviceId;
        private String DeviceName;
        private String UserId;
        private String Platform;

        public void setToken(String token) {
            Token = token;
        }

        public void setDeviceId(String deviceId) {
            DeviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            DeviceName = deviceName;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public void setPlatform(String platform) {
            Platform = platform;
        }
    }
}
