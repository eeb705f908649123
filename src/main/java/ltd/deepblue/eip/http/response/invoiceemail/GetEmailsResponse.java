/*
 * Answer whose Data is a list of EmailBodyInfo entries, null until something assigns it.
 */
package ltd.deepblue.eip.http.response.invoiceemail;

import java.util.List;

import ltd.deepblue.eip.http.model.email.EmailBodyInfo;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetEmailsResponse extends ApiResponseBase {
    public List<EmailBodyInfo> Data;
}
