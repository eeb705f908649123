/*
 * Identifies an email account by Id and carries its IsAutoImport flag, which stays false unless
 * setIsAutoImport is called.
 */
package ltd.deepblue.eip.http.request.invoiceemail;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class UpdateEmailAccountRequest extends BaseRequest {
    public String Id;
    public boolean IsAutoImport;

    public void setId(String id) {
        Id = id;
    }

    public void setIsAutoImport(boolean isAutoImport) {
        IsAutoImport = isAutoImport;
    }
}
