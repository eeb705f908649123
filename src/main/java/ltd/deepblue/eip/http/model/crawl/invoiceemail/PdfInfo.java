package ltd.deepblue.eip.http.model.crawl.invoiceemail;

import java.util.Objects;

/**
 * A crawled PDF invoice URL, as sent in CreateInvoiceByPdfUrls: where it came from (Source), the
 * platform's order id and the Referer the download needs. The same URL for the same order is one
 * invoice.
 */
public class PdfInfo {
    public String Source;
    public String Url;
    public String OrderId;
    public String Referer;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PdfInfo)) return false;
        PdfInfo that = (PdfInfo) o;
        return Objects.equals(Url, that.Url) && Objects.equals(OrderId, that.OrderId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Url, OrderId);
    }
}
