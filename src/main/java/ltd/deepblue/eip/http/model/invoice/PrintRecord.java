package ltd.deepblue.eip.http.model.invoice;

import java.io.Serializable;
import java.util.List;

/**
 * One generated print sheet: the PDF (File), its share link, the invoices on it (DetailIds) and
 * how many of them are electronic.
 */
public class PrintRecord implements Serializable {
    public String Id;
    public String File;
    public String ShareFile;
    public int Count;
    public int EInvoiceCount;
    public String FAmount;
    public boolean HadItinerary;
    public boolean HadPrint;
    public List<String> DetailIds;
    public String CreateTime;

    public String getShareFile() {
        return ShareFile;
    }

    public String getFAmount() {
        return FAmount;
    }

    public int getCount() {
        return Count;
    }

    public String getCreateTime() {
        return CreateTime;
    }
}
