package ltd.deepblue.eip.http.response.apiprotection;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

/**
 * A one-time token for a protected request, and the key its signature is made with.
 */
public class GetProtectionTokenResponse extends ApiResponseBase {
    public String Token;
    public String Key;
}
