/*
 * Message type holding the fields of a command result: register id, package, command, response
 * code, SDK version, content, alias and account. Values are filled through setters and read back
 * through getters. getType reports a fixed type constant, and joinList turns a list into a string
 * in which every element is followed by the separator.
 */
package player.message;

import java.util.List;

import app.message.MessageBase;

/**
 * 回调结果
 */
public class CallbackResult extends MessageBase {
    /**
     * Appended after every element in joinList, including the last one.
     */
    private static final String SEPARATOR = "&";

    //注册id
    private String registerId;
    //包名
    private String appPackage;
    //回调命令类型
    private int command;
    //返回码（默认 -2）
    private int responseCode = -2;
    //sdk版本号
    private String sdkVersion;
    //内容
    private String content;
    //别名
    private String alias;
    //账号
    private String account;


    /**
     * 拼接列表，每项后接分隔符
     */
    public static <T> String joinList(List<T> list) {
        // Each element is appended in its String.valueOf form, so null elements appear as "null".
        // For example, [a, b] yields "a&b&" and an empty list yields "". A null list throws
        // NullPointerException when the loop starts.
        StringBuilder sb = new StringBuilder();
        for (T a : list) {
            sb.append(a).append(SEPARATOR);
        }
        return sb.toString();
    }

    public String getRegisterId() {
        return registerId;
    }

    @Override
    public int getType() {
        // Fixed type code, returned regardless of the field values.
        return 4105;
    }


    public String getAccount() {
        return account;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public String getAlias() {
        return alias;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCommand() {
        return command;
    }

    public String getContent() {
        return content;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        // Includes only register id, SDK version, command, content, package and response code;
        // alias and account do not appear in the text.
        return "CallBackResult{" +
                ", mRegisterID='" + registerId + '\'' +
                ", mSdkVersion='" + sdkVersion + '\'' +
                ", mCommand=" + command +
                "', mContent='" + content + '\'' +
                ", mAppPackage=" + appPackage +
                "', mResponseCode=" + responseCode +
                '}';
    }
}
