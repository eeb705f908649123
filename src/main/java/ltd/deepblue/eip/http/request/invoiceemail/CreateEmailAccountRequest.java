/*
 * An Account string and its integer AccountType, each with a plain setter. AccountType stays 0 and
 * Account stays null if never set.
 */
package ltd.deepblue.eip.http.request.invoiceemail;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class CreateEmailAccountRequest extends BaseRequest {
    public String Account;
    public int AccountType;

    public void setAccount(String account) {
        Account = account;
    }

    public void setAccountType(int accountType) {
        AccountType = accountType;
    }

}
