/*
 * Holds one invoice title: name, taxpayer code, bank, phones, address, barcode and e-mail fields,
 * plus default, favourite and enterprise markers. Identity rests on Id alone, since equals and
 * hashCode ignore every other field, so a title in a list or set matches its own edited copy.
 */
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
    public String EnterpriseId;
    public boolean IsOldTitle;
    public boolean IsFavorite;
    public String Remark;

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

    public String getId() {
        return Id;
    }

    public int getUseType() {
        return UseType;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public String getReceiveEmail() {
        return ReceiveEmail;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public boolean isFavorite() {
        return IsFavorite;
    }

    /**
     * A title kept by an enterprise the user joined carries that enterprise's id.
     */
    public boolean isEnterpriseInvoiceTitle() {
        // A null EnterpriseId and an empty one both count as a personal title.
        return EnterpriseId != null && !EnterpriseId.isEmpty();
    }

    /**
     * The same title (same Id) before and after an edit counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Two distinct objects are never equal when this Id is null, even if the other Id is null
        // too; only the same reference is.
        if (!(o instanceof InvoiceTitleModel) || Id == null) return false;
        return Id.equals(((InvoiceTitleModel) o).Id);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: equal Ids give equal hashes, and a null Id hashes to 0.
        return Id == null ? 0 : Id.hashCode();
    }
}
