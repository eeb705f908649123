package ltd.deepblue.eip.http.model.reimvendors;

import java.io.Serializable;

/**
 * A reimbursement vendor: its logo, name and what a tap on it does (action type 1 opens the
 * action parameter as a web page).
 */
public class ReimVendor implements Serializable {
    public long Id;
    public String Name;
    public String Image;
    public int ReimActionType;
    public String ActionParameter;

    public long getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getImage() {
        return Image;
    }

    public int getReimActionType() {
        return ReimActionType;
    }

    public String getActionParameter() {
        return ActionParameter;
    }
}
