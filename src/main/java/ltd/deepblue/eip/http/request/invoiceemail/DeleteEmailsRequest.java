/*
 * Lists the email ids to delete; the list is null until a caller assigns it.
 */
package ltd.deepblue.eip.http.request.invoiceemail;

import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class DeleteEmailsRequest extends BaseRequest {
    public List<String> EmailIds;
}
