package ltd.deepblue.eip.http.model.invoicetitle;

import java.io.Serializable;

public class InvoiceTitleModel implements Serializable {
    public String Id;
    public String Name;
    public int UseType;
    public String TaxpayerCode;
    public String BankName;
    public String BankAccount;
    public String MobilePhone;
    public String TelPhone;
    public String Address;
    public String Barcode;
    public String BarcodeImage;
    public String ReceiveEmail;
    public boolean IsDefault;

    public String getName() {
        return Name;
    }

    public String getTaxpayerCode() {
        return TaxpayerCode;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBankAccount() {
        return BankAccount;
    }

    public String getTelPhone() {
        return TelPhone;
    }

    public String getAddress() {
        return Address;
    }
}
