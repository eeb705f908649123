/*
 * Collects one e-mail record from resolved task values and adds it to the task's e-mail list.
 * loadFromXml takes most sources from attributes, and the attachment name and URL from child
 * elements. execute resolves each source, builds the InvoiceEmailInfo with the task's userId as
 * recipient, and calls task.addEmail.
 */
package ltd.crawl.step;

import android.text.TextUtils;

import ltd.crawl.CrawlTask;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.AttachmentInfo;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailInfo;

import org.dom4j.Element;

import type.StepType;

public class EmailInvoiceStep extends Step {
    public String subject;
    public String sender;
    public String mailId;
    public String htmlBody;
    public String textBody;
    public String attachmentName;
    public String attachmentUrl;
    public String time;

    @Override
    public synchronized StepResult execute(CrawlTask task) {
        StepResult stepResult = StepResult.create(this, task);
        String mailIdValue = task.resolve(mailId);
        String subjectValue = task.resolve(subject);
        String senderValue = task.resolve(sender);
        String textBodyValue = task.resolve(textBody);
        String htmlBodyValue = task.resolve(htmlBody);
        String attachmentNameValue = task.resolve(attachmentName);
        String attachmentUrlValue = task.resolve(attachmentUrl);
        String timeValue = task.resolve(time);
        InvoiceEmailInfo emailInfo = new InvoiceEmailInfo.Builder()
                .InvoiceMailId(mailIdValue)
                .From(senderValue)
                .HtmlBody(htmlBodyValue)
                .Subject(subjectValue)
                .TextBody(textBodyValue)
                .To(task.userId)
                .EmailSendTime(timeValue)
                .build();

        // An attachment is added only when both its name and its URL resolve to non-empty text;
        // either one alone is dropped.
        if (!TextUtils.isEmpty(attachmentNameValue) && !TextUtils.isEmpty(attachmentUrlValue)) {
            AttachmentInfo attachmentInfo = new AttachmentInfo();
            attachmentInfo.setFileName(attachmentNameValue);
            attachmentInfo.setUrl(attachmentUrlValue);
            emailInfo.Attachments.add(attachmentInfo);
        }
        task.addEmail(emailInfo);

        return stepResult;
    }

    @Override
    public void loadFromXml(Element element) {
        super.loadFromXml(element);
        mailId = attr(element, "MailId");
        subject = attr(element, "Subject");
        sender = attr(element, "Sender");
        htmlBody = attr(element, "HtmlBody");
        textBody = attr(element, "TextBody");
        // Time falls back to the literal "0" when the attribute is absent.
        time = element.attributeValue("Time", "0");

        Element attachmentNameEle = element.element("AttachmentName");
        if (attachmentNameEle != null)
            attachmentName = attachmentNameEle.getStringValue();

        Element attachmentUrlEle = element.element("AttachmentUrl");
        if (attachmentUrlEle != null)
            attachmentUrl = attachmentUrlEle.getStringValue();
    }

    @Override
    public StepType getType() {
        return StepType.EmailInvoice;
    }
}
