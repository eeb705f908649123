package ltd.deepblue.eip.http.model;

import java.io.Serializable;

/**
 * A business card from the WeChat card mini program.
 */
public class BusinessCard implements Serializable {
    public String Id;
    public String Name;
    public String Title;
    public String Company;
    public String Profile;
}
