package ltd.deepblue.eip.http.response.base;

import java.io.Serializable;

/**
 * The envelope of every server answer. ResCode 1000, 1054 and 3010 are successes; WarnCode 3005
 * means the account was signed in elsewhere. Answers the app builds itself from its local database
 * set no code and count as successes.
 */
public class ApiResponseBase implements Serializable {
    public int ResCode = 1000;
    public String Msg;
    public int WarnCode;
    public String WarnMessage;

    public int getResCode() {
        return ResCode;
    }

    public String getMsg() {
        return Msg;
    }

    public int getWarnCode() {
        return WarnCode;
    }

    public boolean isSuccess() {
        return ResCode == 1000 || ResCode == 1054 || ResCode == 3010;
    }
}
