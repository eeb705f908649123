package ltd.deepblue.eip.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * A file stored by the file center: its download address and the converted copies (OtherTypes)
 * made from it.
 */
public class FileItem implements Serializable {
    public String DownloadUrl;
    public List<OtherTypeFile> OtherTypes;
    /** The file's extension, such as ".pdf" or ".ofd". */
    public String FileExtension;

    public List<OtherTypeFile> getOtherTypes() {
        return OtherTypes;
    }
}
