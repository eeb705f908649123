/*
 * Holds one user's account details as public fields with matching getters and setters, and makes
 * them Serializable so an instance can be passed or stored whole. The only logic is in the
 * constructor, which fills LastDays from AppConfig.Defaults; every other field starts at its Java
 * default (null, false or 0) until a setter or direct field write changes it. Each getter returns
 * its field, and each setter stores its argument as given.
 */
package ltd.deepblue.eip.http.response;

import java.io.Serializable;
import java.util.List;

import ltd.deepblue.eip.http.model.UserAuthed;
import ltd.deepblue.eip.http.model.tasks.MemberPoint;

import model.AppConfig;

public class UserItem implements Serializable {
    public List<UserAuthed> Auths;
    public String CustomEmail;
    public String Email;
    public boolean HadSetPassword;
    public String InvoiceEmail;
    public String LastActivityDate;
    public String LastDays;

    /**
     * The field shares its name with its type, so inside this class a bare MemberPoint in an
     * expression means this field, while in a declaration it still names the type.
     */
    public MemberPoint MemberPoint;
            //会员积分信息
    public String MobilePhone;
    public String NickName;
    public boolean NoviceBoot;
    public String PictureIcon;
    public int Platform;
    public String RecordDate;
    public String SafeEmail;
    public String UserId;
    public String UserName;
    public int UserPlatform;
    public boolean VerifiedPhone;
    public boolean VerifiedSafeEmail;

    /**
     * Seeds LastDays so a freshly built item never reports null for it unless setLastDays later
     * passes null. Standard Java deserialization of a Serializable class does not run this
     * constructor, so a restored object keeps the LastDays value that was saved.
     */
    public UserItem() {
        LastDays = AppConfig.Defaults.getDefaultLastDays();
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this item's
     * Auths too.
     */
    public List<UserAuthed> getAuths() {
        return Auths;
    }

    public String getCustomEmail() {
        return CustomEmail;
    }

    public String getEmail() {
        return Email;
    }

    public boolean getHadSetPassword() {
        return HadSetPassword;
    }

    public String getInvoiceEmail() {
        return InvoiceEmail;
    }

    public String getLastActivityDate() {
        return LastActivityDate;
    }

    public String getLastDays() {
        return LastDays;
    }

    public MemberPoint getMemberPoint() {
        return MemberPoint;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public String getNickName() {
        return NickName;
    }

    public boolean getNoviceBoot() {
        return NoviceBoot;
    }

    public String getPictureIcon() {
        return PictureIcon;
    }

    public int getPlatform() {
        return Platform;
    }

    public String getRecordDate() {
        return RecordDate;
    }

    public String getSafeEmail() {
        return SafeEmail;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public int getUserPlatform() {
        return UserPlatform;
    }

    public boolean getVerifiedPhone() {
        return VerifiedPhone;
    }

    public boolean getVerifiedSafeEmail() {
        return VerifiedSafeEmail;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show
     * through getAuths.
     */
    public void setAuths(List<UserAuthed> auths) {
        Auths = auths;
    }

    public void setCustomEmail(String customEmail) {
        CustomEmail = customEmail;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setHadSetPassword(boolean hadSetPassword) {
        HadSetPassword = hadSetPassword;
    }

    public void setInvoiceEmail(String invoiceEmail) {
        InvoiceEmail = invoiceEmail;
    }

    public void setLastActivityDate(String lastActivityDate) {
        LastActivityDate = lastActivityDate;
    }

    /**
     * Replaces the default seeded by the constructor; passing null is accepted and makes
     * getLastDays return null.
     */
    public void setLastDays(String lastDays) {
        LastDays = lastDays;
    }

    /**
     * The assignment target is the field, because within this class the bare name resolves to the
     * field rather than the type.
     */
    public void setMemberPoint(MemberPoint memberPoint) {
        MemberPoint = memberPoint;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setNoviceBoot(boolean noviceBoot) {
        NoviceBoot = noviceBoot;
    }

    public void setPictureIcon(String pictureIcon) {
        PictureIcon = pictureIcon;
    }

    public void setPlatform(int platform) {
        Platform = platform;
    }

    public void setRecordDate(String recordDate) {
        RecordDate = recordDate;
    }

    public void setSafeEmail(String safeEmail) {
        SafeEmail = safeEmail;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUserPlatform(int userPlatform) {
        UserPlatform = userPlatform;
    }

    public void setVerifiedPhone(boolean verifiedPhone) {
        VerifiedPhone = verifiedPhone;
    }

    public void setVerifiedSafeEmail(boolean verifiedSafeEmail) {
        VerifiedSafeEmail = verifiedSafeEmail;
    }
}
