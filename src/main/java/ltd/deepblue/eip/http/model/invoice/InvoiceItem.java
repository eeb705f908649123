/*
 * Holds one invoice with the fields the server and the app use: ids, amounts, codes, seller and
 * buyer details, check status, and train, email and sharing data. Fields are public and often read
 * directly, with accessors wrapping some of them. The two setAmount overloads turn a float or a
 * string into the BigDecimal Amount, and getAmount turns it back into plain text.
 * getInvoiceValidateName maps the check status code to its label.
 */
package ltd.deepblue.eip.http.model.invoice;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * InvoiceItemModel extends this class with display helpers such as isPaperInvoice and
 * getSpannableFAount.
 */
public class InvoiceItem implements Serializable {
    public String Id;
    public String Name;
    /**
     * Starts at zero rather than null, so getAmount returns "0" for an invoice never given an
     * amount. Only assigning null to the field directly makes getAmount return null.
     */
    public BigDecimal Amount = BigDecimal.ZERO;
    public String InvoiceCode;
    public String InvoiceNumber;
    public String InvoiceDate;
    public String ChangeDate;
    public String InvoiceCheckCode;
    public String InvoiceCompany;
    public String TaxpayerCode;
    public String Contact;
    public String BankAccount;
    public String BuyerCompany;
    public String BuyerTaxCode;
    public String BuyerContact;
    public String BuyerBankAccount;
    /**
     * TotalPrice and TotalTaxPrice have no default, unlike Amount, and stay null until set.
     */
    public BigDecimal TotalPrice;
    public BigDecimal TotalTaxPrice;
    public String TotalTaxrate;
    public String BuyContent;
    public String Payee;
    public String Checker;
    public String Drawer;
    public String FileUrl;
    public String Picture;
    public String InvoicePurpose;
    public String InvoiceCategory;
    public String InvoiceType;
    public int InvoiceSource;
    public int InvoiceProperty;
    public String InvoiceCheckType;
    /**
     * The check status that getInvoiceValidateName reads. As an int it is 0 on a fresh item, which
     * gets the label for code 0.
     */
    public int InvoiceValidate;
    public String InvoiceCount;
    public boolean IsRepeat;
    public boolean IsNew;
    public String ThirdPartyType;
    public String RelationInvoiceId;
    public String InvoiceFolderId;
    public int Status;
    public int DeleteType;
    public String RecordDate;
    public String LastUpdatedDate;
    public String InvoiceKind;
    public String InvoiceCategoryType;
    public String ProjectId;
    public String EnterpriseId;
    public String InvoiceTypeName;
    public String InvoiceTypeParentId;
    public String DisplayColor;
    public boolean IsCompliance;
    public String InvoiceCategoryCode;
    public VehicleDetail VehicleDetail;
    public List<InvoiceProductInfo> InvoiceProducts;
    public String TrainNumber;
    public String TrainDeparture;
    public String TrainDestination;
    public String TrainUserName;
    public String TrainCode;
    public boolean DisableEditAmount;
    public boolean DisableEditInvoiceCode;
    public boolean DisableEditInvoiceNumber;
    public boolean DisableEditInvoiceDate;
    public String EmailFromAddr;
    public String EmailFromName;
    public String EmailSubject;
    public String EmailIcon;
    public String EmailSendTime;
    public String EmailToAddr;
    public String EmailToName;
    public boolean HadPrint;
    /**
     * Written through InvoiceItemModel.setShareStatus; this class itself only has the getter.
     */
    public int ShareStatus;
    public String InvoiceShareId;
    public String UserName;
    public String PrintingSerial;
    public BigDecimal Taxrate;
    public String Departure;
    public String Destination;
    public String FuelPrice;
    public String TicketPrice;
    public boolean HasPicture;
    public boolean HasPdf;
    public int ValidateCode;
    public String ValidateMessage;
    public String PersonChargeType;
    /**
     * When this is empty, InvoiceItemModel.getFullChargeTypeName falls back to a fixed placeholder
     * text.
     */
    public String PersonChargeTypeName;
    public int PaymentStatus;
    /**
     * InvoiceItemModel.isPaperInvoice treats 3 and 4 as paper; per its comment, 1 and 2 are
     * electronic.
     */
    public int InvoiceFileIdentity;
    public String FormatDate;
    public int sourceType;

    /**
     * Goes through String.valueOf so the BigDecimal holds the float's shortest decimal text. For
     * 12.34f that is 12.34, whereas new BigDecimal(12.34f) would keep the float's full binary
     * expansion. NaN or infinity makes the BigDecimal constructor throw NumberFormatException.
     */
    public void setAmount(float amount) {
        Amount = new BigDecimal(String.valueOf(amount));
    }

    /**
     * toPlainString avoids exponent notation: an amount parsed from "1E+3" comes back as "1000".
     */
    public String getAmount() {
        return Amount == null ? null : Amount.toPlainString();
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getInvoiceCode() {
        return InvoiceCode;
    }

    public String getInvoiceNumber() {
        return InvoiceNumber;
    }

    public String getInvoiceDate() {
        return InvoiceDate;
    }

    public String getInvoiceCheckCode() {
        return InvoiceCheckCode;
    }

    public String getTaxpayerCode() {
        return TaxpayerCode;
    }

    public String getBuyerTaxCode() {
        return BuyerTaxCode;
    }

    public String getInvoicePurpose() {
        return InvoicePurpose;
    }

    public void setInvoicePurpose(String invoicePurpose) {
        InvoicePurpose = invoicePurpose;
    }

    public String getInvoiceCategory() {
        return InvoiceCategory;
    }

    public String getInvoiceCategoryCode() {
        return InvoiceCategoryCode;
    }

    public String getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        InvoiceType = invoiceType;
    }

    public String getInvoiceTypeName() {
        return InvoiceTypeName;
    }

    public void setInvoiceTypeName(String invoiceTypeName) {
        InvoiceTypeName = invoiceTypeName;
    }

    public int getInvoiceProperty() {
        return InvoiceProperty;
    }

    /**
     * Returns the raw text; InvoiceItemModel.getRecordDateFormat gives the yyyy-MM-dd form.
     */
    public String getRecordDate() {
        return RecordDate;
    }

    public String getTrainNumber() {
        return TrainNumber;
    }

    public String getTrainDeparture() {
        return TrainDeparture;
    }

    public String getTrainDestination() {
        return TrainDestination;
    }

    public String getTrainUserName() {
        return TrainUserName;
    }

    public String getTrainCode() {
        return TrainCode;
    }

    public String getPersonChargeType() {
        return PersonChargeType;
    }

    public void setPersonChargeType(String personChargeType) {
        PersonChargeType = personChargeType;
    }

    public String getPersonChargeTypeName() {
        return PersonChargeTypeName;
    }

    public void setPersonChargeTypeName(String personChargeTypeName) {
        PersonChargeTypeName = personChargeTypeName;
    }

    /**
     * Parses the text as given, so "12.30" keeps scale 2. Null throws NullPointerException and
     * non-numeric text throws NumberFormatException, both before Amount is touched, so the old
     * value stays.
     */
    public void setAmount(String amount) {
        this.Amount = new BigDecimal(amount);
    }

    public boolean getDisableEditAmount() {
        return DisableEditAmount;
    }

    public boolean getDisableEditInvoiceCode() {
        return DisableEditInvoiceCode;
    }

    public boolean getDisableEditInvoiceNumber() {
        return DisableEditInvoiceNumber;
    }

    public boolean getDisableEditInvoiceDate() {
        return DisableEditInvoiceDate;
    }

    public int getInvoiceValidate() {
        return InvoiceValidate;
    }

    /** The check-status message that goes with InvoiceValidate (the verification answer's and the sync's ValidateMessage). */
    public String getValidateMessage() {
        return ValidateMessage;
    }

    public int getShareStatus() {
        return ShareStatus;
    }

    public int getStatus() {
        return Status;
    }

    public void setHadPrint(boolean hadPrint) {
        this.HadPrint = hadPrint;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.InvoiceCode = invoiceCode;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.InvoiceNumber = invoiceNumber;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.InvoiceDate = invoiceDate;
    }

    public void setInvoiceProperty(int invoiceProperty) {
        this.InvoiceProperty = invoiceProperty;
    }

    public void setTrainUserName(String trainUserName) {
        this.TrainUserName = trainUserName;
    }

    public void setTrainNumber(String trainNumber) {
        this.TrainNumber = trainNumber;
    }

    public void setTrainDeparture(String trainDeparture) {
        this.TrainDeparture = trainDeparture;
    }

    public void setTrainDestination(String trainDestination) {
        this.TrainDestination = trainDestination;
    }

    public String getPicture() {
        return Picture;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setInvoiceFolderId(String invoiceFolderId) {
        this.InvoiceFolderId = invoiceFolderId;
    }

    /** The text of the invoice's check result (InvoiceValidate). */
    public String getInvoiceValidateName() {
        // Codes 0 to 8 each map to one fixed label; for example 1 gives "真票". Any other value,
        // negatives included, returns an empty string rather than null.
        switch (InvoiceValidate) {
            case 0:
                return "查验中";
            case 1:
                return "真票";
            case 2:
                return "查无此票";
            case 3:
                return "异常发票";
            case 4:
                return "作废发票";
            case 5:
                return "超过查验期";
            case 6:
                return "未查验";
            case 7:
                return "不支持查验";
            case 8:
                return "红冲发票";
            default:
                return "";
        }
    }
}
