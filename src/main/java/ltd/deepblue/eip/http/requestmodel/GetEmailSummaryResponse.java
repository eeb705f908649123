/*
 * Wraps an EmailSummary in Data: three integer counts for total, unread and invoice mail, each
 * defaulting to 0. The nested class is static, so it can be created without a response instance.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetEmailSummaryResponse extends ApiResponseBase {
    public EmailSummary Data;

    /** The counts of the user's app mailbox. */
    public static class EmailSummary {
        public int TotalCount;
        public int UnreadCount;
        public int InvoiceCount;
    }
}
