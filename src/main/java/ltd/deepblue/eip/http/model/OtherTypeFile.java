package ltd.deepblue.eip.http.model;

import java.io.Serializable;

/**
 * A converted copy of an uploaded file (for example a picture of a PDF page).
 */
public class OtherTypeFile implements Serializable {
    public String DownloadUrl;
}
