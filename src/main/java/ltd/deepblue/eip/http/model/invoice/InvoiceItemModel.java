package ltd.deepblue.eip.http.model.invoice;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import ltd.deepblue.eip.utils.DateUtils;

public class InvoiceItemModel extends InvoiceItem implements Serializable {
    /** Set when the buyer title does not match any of the user's invoice titles. */
    public boolean differenceInvoiceTitle;

    /** Photo uploads: whether the server recognised the picture's fields. */
    public boolean HasRecognition;
    /** Photo uploads: set when the invoice details could not be fetched for the code read. */
    public boolean HasCodeInfo;
    /** The total (amount with tax) as the server formats it. */
    public String FAmount;

    /** File identity 3 and 4 are paper invoices (complete or not); 1 and 2 electronic ones. */
    public boolean isPaperInvoice() {
        return InvoiceFileIdentity == 3 || InvoiceFileIdentity == 4;
    }

    /** The charge type name, or "无费用类型" when none is set. */
    public String getFullChargeTypeName() {
        return TextUtils.isEmpty(PersonChargeTypeName) ? "无费用类型" : PersonChargeTypeName;
    }

    /** The amount as "¥12.34", the currency sign smaller. */
    public CharSequence getSpannableFAount() {
        BigDecimal amount = Amount == null ? BigDecimal.ZERO : Amount;
        SpannableString s = new SpannableString("¥" + amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        s.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** The enterprise the invoice is checked for, when it comes from an enterprise list. */
    public String VerifyEnterpriseId;

    /** The state text from the enterprise's bookkeeping system, shown on the details page. */
    private String fanXingStateText;

    public String getFanXingStateText() {
        return fanXingStateText;
    }

    public void setFanXingStateText(String fanXingStateText) {
        this.fanXingStateText = fanXingStateText;
    }

    /** The name of the invoice's property (InvoiceProperty), as the server sends it. */
    public String InvoicePropertyName;

    public void setShareStatus(int shareStatus) {
        this.ShareStatus = shareStatus;
    }

    /** The day the invoice was recorded, "yyyy-MM-dd". */
    public String getRecordDateFormat() {
        return DateUtils.formatDate(RecordDate, "%d-%02d-%02d");
    }
}
