package ltd.deepblue.eip.ui.adapter.entity.invoice;

/**
 * A date header that also counts its invoices: title reads "<date>(<count>张)" once the caller has
 * counted them. Headers are equal when their dates are.
 */
public class InvoiceDateHeader2 extends InvoiceDateHeader {
    public String date;
    public int count;
    public String title;

    public InvoiceDateHeader2(String date) {
        super(date);
        this.date = date;
        this.title = date;
    }
}
