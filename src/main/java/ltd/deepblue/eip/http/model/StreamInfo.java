package ltd.deepblue.eip.http.model;

import java.util.Objects;

/**
 * A crawled PDF invoice as content (Stream, base64 text), as sent in CreateInvoiceByPdfStreams,
 * with the mail fields it came with. The same content for the same order is one invoice.
 */
public class StreamInfo {
    public String Source;
    public String Stream;
    public String OrderId;
    public String Subject;
    public String From;
    public String To;
    public String SendTime;
    public String FileName;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StreamInfo)) return false;
        StreamInfo that = (StreamInfo) o;
        return Objects.equals(Stream, that.Stream) && Objects.equals(OrderId, that.OrderId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Stream, OrderId);
    }
}
