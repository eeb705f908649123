package ltd.deepblue.eip.http.model.email;

import java.io.Serializable;

/**
 * One e-mail of the user's invoice mailbox, as the Email table keeps it.
 */
public class EmailBodyInfo implements Serializable {
    public String Id;
    public int InvoiceCount;
    public boolean IsRead;
    public String SenderIcon;
    public String FromUser;
    public String DisplayFrom;
    public String InvoiceAmount;
    public String InvoiceCompany;
    public String SendTime;
    public String CreateTime;
    public String Subject;
    public String ListBody;
    public String AttachmentsJson;
    public String InvoiceInfosJson;

    public String getFromUser() {
        return FromUser;
    }
}
