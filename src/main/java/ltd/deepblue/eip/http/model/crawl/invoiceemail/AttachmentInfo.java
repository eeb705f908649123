package ltd.deepblue.eip.http.model.crawl.invoiceemail;

import java.util.Objects;

/**
 * An invoice attachment of a crawled email: its file name and the URL it downloads from.
 */
public class AttachmentInfo {
    public String FileName;
    public String Url;

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setUrl(String url) {
        Url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AttachmentInfo)) return false;
        AttachmentInfo that = (AttachmentInfo) o;
        return Objects.equals(FileName, that.FileName) && Objects.equals(Url, that.Url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(FileName, Url);
    }
}
