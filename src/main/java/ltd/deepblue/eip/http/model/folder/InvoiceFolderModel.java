package ltd.deepblue.eip.http.model.folder;

import java.io.Serializable;

/**
 * An invoice folder. Type is empty for the user's own folders; the special entries the lists
 * show above them have Type "All", "nofolder", "noInvoiceMail" or "email".
 */
public class InvoiceFolderModel implements Serializable {
    public String Id;
    public String Name;
    public int Sort;
    public String Type;

    private static InvoiceFolderModel special(String type, String name) {
        InvoiceFolderModel folder = new InvoiceFolderModel();
        folder.Id = type;
        folder.Type = type;
        folder.Name = name;
        return folder;
    }

    public static InvoiceFolderModel getAll() {
        return special("All", "全部发票");
    }

    public static InvoiceFolderModel getNofolder() {
        return special("nofolder", "未归类发票");
    }

    public static InvoiceFolderModel getNoInvoiceMail() {
        return special("noInvoiceMail", "邮箱发票");
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
