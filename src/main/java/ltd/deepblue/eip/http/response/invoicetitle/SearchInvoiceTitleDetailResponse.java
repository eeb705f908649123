/*
 * Reply with six strings for one title: name, taxpayer code, bank name, bank account, phone and
 * address.
 */
package ltd.deepblue.eip.http.response.invoicetitle;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class SearchInvoiceTitleDetailResponse extends ApiResponseBase {
    public String Name;
    public String TaxpayerCode;
    public String BankName;
    public String BankAccount;
    public String TelPhone;
    public String Address;
}
