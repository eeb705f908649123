/*
 * Holds the filters of an invoice list query as public fields, which are read through getters and
 * written directly, through a few setters or through the nested Builder. InvoiceStatus and
 * HadPrint are the only fields given a starting value; every other field starts as null, 0 or
 * false. The Builder wraps one request instance and returns that same instance from every build
 * call.
 */
package ltd.deepblue.eip.http.request.invoice;

import java.math.BigDecimal;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * The invoice list query: folder, keyword, date ranges, status filters and sort mode. Empty text
 * and -1 mean "no filter".
 */
public class GetInvoicesRequest extends BaseRequest {
    public String InvoiceFolderId;
    public String InvoiceFolderType;
    public String Keyword;
    public int KeywordType;
    public String DateMode;
    public String StartDate;
    public String EndDate;
    public int InvoiceDateGroup;
    public String RecordStartDate;
    public String RecordEndDate;
    /**
     * Starts at -1 rather than Java's default of 0, so a request that never sets a status keeps
     * the no-filter value.
     */
    public int InvoiceStatus = -1;
    /**
     * Starts as the empty string, not null, so getHadPrint on an untouched request returns empty
     * text.
     */
    public String HadPrint = "";
    public String InvoiceProperty;
    public String InvoiceTypeByCategory;
    public int InvoiceCategory;
    public int InvoicePurpose;
    /**
     * Both amount bounds stay null unless a caller assigns them, because neither has a setter.
     */
    public BigDecimal MaxAmount;
    public BigDecimal MinAmount;
    public String InvoiceKind;
    public int SortMode;
    public String PageName;
    public boolean checkInvoiceTitleInfo;

    public String getInvoiceFolderId() {
        return InvoiceFolderId;
    }

    public String getKeyword() {
        return Keyword;
    }

    public String getDateMode() {
        return DateMode;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getRecordStartDate() {
        return RecordStartDate;
    }

    public String getRecordEndDate() {
        return RecordEndDate;
    }

    public int getInvoiceStatus() {
        return InvoiceStatus;
    }

    public void setInvoiceStatus(int invoiceStatus) {
        InvoiceStatus = invoiceStatus;
    }

    public String getHadPrint() {
        return HadPrint;
    }

    public String getInvoiceProperty() {
        return InvoiceProperty;
    }

    public void setInvoiceProperty(String invoiceProperty) {
        InvoiceProperty = invoiceProperty;
    }

    public String getInvoiceTypeByCategory() {
        return InvoiceTypeByCategory;
    }

    public int getInvoiceCategory() {
        return InvoiceCategory;
    }

    public int getInvoicePurpose() {
        return InvoicePurpose;
    }

    public BigDecimal getMaxAmount() {
        return MaxAmount;
    }

    public BigDecimal getMinAmount() {
        return MinAmount;
    }

    public String getInvoiceKind() {
        return InvoiceKind;
    }

    public int getSortMode() {
        return SortMode;
    }

    public void setSortMode(int sortMode) {
        SortMode = sortMode;
    }

    public void setPageName(String pageName) {
        PageName = pageName;
    }

    /**
     * Despite the is prefix, this method takes the new value, assigns checkInvoiceTitleInfo and
     * returns nothing.
     */
    public void isCheckInvoiceTitleInfo(boolean check) {
        checkInvoiceTitleInfo = check;
    }

    /**
     * Sets only Keyword and PageName; every other field keeps the value of a new request, for
     * example InvoiceStatus -1 and HadPrint "".
     */
    public static class Builder {
        private final GetInvoicesRequest request = new GetInvoicesRequest();

        public Builder Keyword(String keyword) {
            request.Keyword = keyword;
            return this;
        }

        public Builder PageName(String pageName) {
            request.PageName = pageName;
            return this;
        }

        /**
         * Returns the builder's one instance. Calling build twice yields the same object, so later
         * builder calls change a request that was already handed out.
         */
        public GetInvoicesRequest build() {
            return request;
        }
    }
}
