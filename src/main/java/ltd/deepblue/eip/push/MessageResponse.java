/*
 * Read-only model of a server frame: a message type, a flag saying whether it answers a request,
 * an int result and an optional payload. The payload holds a device id, a pending-approval count
 * and an EnterpriseItem. With no setters or constructors, fields keep their Java defaults (0,
 * false, null) unless something fills them by reflection.
 */
package ltd.deepblue.eip.push;

import ltd.deepblue.eip.http.model.enterprise.EnterpriseItem;

/**
 * A frame from the IM server.
 */
public class MessageResponse {
    private int MessageType;
    private boolean IsResponse;
    private int Result;
    private MessageEntity Message;

    public int getMessageType() {
        return MessageType;
    }

    /**
     * Getter name follows the bean rule for a boolean field named IsResponse.
     */
    public boolean isIsResponse() {
        return IsResponse;
    }

    public int getResult() {
        return Result;
    }

    public MessageEntity getMessage() {
        return Message;
    }

    public static class MessageEntity {
        private String DeviceId;
        private ReimburseCountEntity ReimburseCount;
        private EnterpriseItem Enterprise;

        public String getDeviceId() {
            return DeviceId;
        }

        public ReimburseCountEntity getReimburseCount() {
            return ReimburseCount;
        }

        public EnterpriseItem getEnterprise() {
            return Enterprise;
        }
    }

    /**
     * Wraps the same MyApprovalCount figure that GetReimburseCountResponse carries.
     */
    public static class ReimburseCountEntity {
        private int MyApprovalCount;

        public int getMyApprovalCount() {
            return MyApprovalCount;
        }
    }
}
