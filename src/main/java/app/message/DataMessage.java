/*
 * Holds the fields of one data message as a plain mutable bean: each getter returns its field
 * unchanged and each setter stores its argument without checks. It extends MessageBase and reports
 * the fixed type code 4103 through getType, so code that dispatches on getType can tell it apart
 * from other MessageBase subclasses. taskId and options start as empty strings. Every other String
 * field starts as null and every int field as 0 until a setter runs.
 */
package app.message;

public class DataMessage extends MessageBase {
    private int flag;
    private String messageId;
    private String appPackage;
    /**
     * Starts as "" rather than null, so getTaskId on a fresh instance returns an empty string. The
     * int overload of setTaskId also stores its value here as text.
     */
    private String taskId = "";
    private String title;
    private int notifyId;
    private String summary;
    private String subtitle;
    private String remark;
    private String balanceTime;
    private int messageType;
    private String startDate;
    private String endDate;
    private String rule;
    private String timeRanges;
    private String forcedDelivery;
    private String appId;
    private String distinctContent;
    private String globalId;
    private String content;
    private String extra;
    /**
     * Also starts as "", and is the only String field besides taskId with a non-null default.
     * toString does not print it.
     */
    private String options = "";

    /**
     * Returns the same constant for every instance whatever its fields hold. It does not read
     * messageType, which is a separate settable field.
     */
    @Override
    public int getType() {
        return 4103;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppPackage() {
        return this.appPackage;
    }

    public String getBalanceTime() {
        return this.balanceTime;
    }


    public String getRemark() {
        return this.remark;
    }

    public String getContent() {
        return this.content;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getDistinctContent() {
        return this.distinctContent;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getForcedDelivery() {
        return this.forcedDelivery;
    }

    public String getGlobalId() {
        return this.globalId;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public String getOptions() {
        return this.options;
    }

    public int getFlag() {
        return this.flag;
    }

    public String getRule() {
        return this.rule;
    }

    public int getNotifyId() {
        return this.notifyId;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTimeRanges() {
        return this.timeRanges;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBalanceTime(String balanceTime) {
        this.balanceTime = balanceTime;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDistinctContent(String distinctContent) {
        this.distinctContent = distinctContent;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setForcedDelivery(String forcedDelivery) {
        this.forcedDelivery = forcedDelivery;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    /**
     * Sets a field that is independent of getType, which keeps returning 4103 whatever value is
     * stored here.
     */
    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the argument as is, including null, which replaces the "" default.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Converts the number to its decimal text by string concatenation, so setTaskId(42) stores
     * "42" and setTaskId(-1) stores "-1". getTaskId then returns that String.
     */
    public void setTaskId(int taskId) {
        this.taskId = taskId + "";
    }

    public void setTimeRanges(String timeRanges) {
        this.timeRanges = timeRanges;
    }

    /**
     * Builds a debug string from sixteen fields in a fixed order. flag, summary, subtitle, remark,
     * extra and options are not included, so two messages that differ only in those fields print
     * identically. Null fields appear as the text null.
     */
    @Override
    public String toString() {
        return "DataMessage{mMessageID='" + this.messageId + "'mMessageType='" + this.messageType + "'mAppPackage='" + this.appPackage + '\'' + ", mTaskID='" + this.taskId + "'mTitle='" + this.title + "'mNotifyID='" + this.notifyId + "'" + ", mContent='" + this.content + '\'' + ", mGlobalId='" + this.globalId + '\'' + ", mBalanceTime='" + this.balanceTime + '\'' + ", mStartDate='" + this.startDate + '\'' + ", mEndDate='" + this.endDate + '\'' + ", mTimeRanges='" + this.timeRanges + '\'' + ", mRule='" + this.rule + '\'' + ", mForcedDelivery='" + this.forcedDelivery + '\'' + ", mDistinctContent='" + this.distinctContent + '\'' + ", mAppId='" + this.appId + '\'' + '}';
    }
}
