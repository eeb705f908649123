/*
 * Describes a crawled email: sender, recipient, subject, bodies, send time and its attachment
 * list. equals and hashCode use the same four fields, so sets and maps drop repeats of an email
 * even when its bodies, recipient or attachments differ. The nested Builder fills one instance
 * through chained calls.
 */
package ltd.deepblue.eip.http.model.crawl.invoiceemail;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One crawled email that carries invoices, as sent in CreateInvoiceByEmails. Two emails with the
 * same mail id, sender, subject and send time are the same email.
 */
public class InvoiceEmailInfo {
    public String InvoiceMailId;
    public String From;
    public String To;
    public String Subject;
    public String HtmlBody;
    public String TextBody;
    public String EmailSendTime;
    /**
     * Starts as an empty list, so attachments can be added without a null check. The Builder has
     * no method for them.
     */
    public List<AttachmentInfo> Attachments = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InvoiceEmailInfo)) return false;
        InvoiceEmailInfo that = (InvoiceEmailInfo) o;
        return Objects.equals(InvoiceMailId, that.InvoiceMailId) && Objects.equals(From, that.From)
                && Objects.equals(Subject, that.Subject) && Objects.equals(EmailSendTime, that.EmailSendTime);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal emails always get equal hash codes.
        return Objects.hash(InvoiceMailId, From, Subject, EmailSendTime);
    }

    public static class Builder {
        /**
         * build returns this same instance every time, so calls made on the builder after build
         * change the email already handed out.
         */
        private final InvoiceEmailInfo info = new InvoiceEmailInfo();

        public Builder InvoiceMailId(String v) { info.InvoiceMailId = v; return this; }

        public Builder From(String v) { info.From = v; return this; }

        public Builder To(String v) { info.To = v; return this; }

        public Builder Subject(String v) { info.Subject = v; return this; }

        public Builder HtmlBody(String v) { info.HtmlBody = v; return this; }

        public Builder TextBody(String v) { info.TextBody = v; return this; }

        public Builder EmailSendTime(String v) { info.EmailSendTime = v; return this; }

        public InvoiceEmailInfo build() { return info; }
    }
}
