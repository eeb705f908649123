package ltd.deepblue.eip.ui.adapter.entity.invoice;

import java.math.BigDecimal;

/**
 * Count and total of the invoices of one day or month, for a list's section header.
 */
public class InvoiceGroup {
    public BigDecimal totalAmount;
    public String totalCount;
    public String groupDate;
}
