/*
 * Holds a user name and a payload, and sign() produces an MD5 digest that ties them to the current
 * session's user ID.
 */
package model;

import ltd.crawl.util.Md5Helper;
import ltd.deepblue.eip.utils.user.UserSession;

public class SignedKey {
    public String userName;

    public String payload;

    public SignedKey() {
    }

    public SignedKey(String userName, String payload) {
        this.userName = userName;
        this.payload = payload;
    }

    /**
     * 将当前用户 ID、userName 与 payload 拼接后计算摘要
     */
    public String sign() {
        String userId = UserSession.getInstance().getUserId();
        // Changing the concatenation order changes the digest, and a null field contributes the
        // text "null".
        String temp = userId + userName + payload;
        return Md5Helper.INSTANCE.md5(temp);
    }
}
