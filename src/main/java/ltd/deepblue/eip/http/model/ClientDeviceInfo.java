package ltd.deepblue.eip.http.model;

import java.io.Serializable;

/**
 * The device report for ad attribution. OS "0" is Android.
 */
public class ClientDeviceInfo implements Serializable {
    public String IP;
    public String ANDROIDID;
    public String IMEI;
    public String UUID;
    public String OPENUDID;
    public String OS;
    public String MAC;
}
