package ltd.deepblue.eip.http.model.email;

import java.io.Serializable;

import ltd.deepblue.eip.http.model.FileItem;

/**
 * One attachment of an app-mailbox e-mail, as the Email table's Attachments JSON holds it.
 */
public class EmailAttachment implements Serializable {
    public String Id;
    public String Name;
    public long Size;
    public String Url;
    public FileItem FileItem;

    public String getId() {
        return Id;
    }

    public long getSize() {
        return Size;
    }

    public FileItem getFileItem() {
        return FileItem;
    }
}
