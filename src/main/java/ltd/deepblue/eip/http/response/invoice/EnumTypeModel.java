package ltd.deepblue.eip.http.response.invoice;

import java.io.Serializable;

/**
 * One value of an enumeration from the ContentType table.
 */
public class EnumTypeModel implements Serializable {
    public String Name;
    public int EnumType;
    public String Coded;
    public String ParentId;
}
