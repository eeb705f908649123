package ltd.deepblue.eip.http.model;

import java.io.Serializable;

/**
 * A charge type (what an invoice was spent on), by code.
 */
public class PersonChargeType implements Serializable {
    public String Code;
    public String Name;
}
