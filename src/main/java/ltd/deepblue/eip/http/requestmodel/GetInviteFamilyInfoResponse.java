package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetInviteFamilyInfoResponse extends ApiResponseBase {
    /** Address of the invitation's QR code picture. */
    public String InviteQRcode;
    /** "yyyy/MM/dd HH:mm" */
    public String InviteExpireTime;
    public String InviteUrl;
    public String InviteTitle;
    public String InviteDescription;
}
