package ltd.deepblue.eip.http.response;

import java.io.Serializable;

/**
 * The enterprise a scanned join code names; ResCode 1000 when it can be joined.
 */
public class BindEnterpriseResult implements Serializable {
    public int ResCode;
    public String EnterpriseId;
    public String EnterpriseName;
}
