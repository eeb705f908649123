package ltd.deepblue.eip.http.model.invoice;

import java.math.BigDecimal;

/**
 * The home page's summary of this month's invoices: count and total amount.
 */
public class HomeInvoiceTable {
    public int Count;
    public BigDecimal bigDecimal = BigDecimal.ZERO;

    /** The total amount with two decimals, as the home summary shows it. */
    public CharSequence getSpannableFAmount() {
        return bigDecimal.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
