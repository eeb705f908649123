/*
 * Holds one page of invoice list data, and its getters return defaults in place of null.
 */
package app.invoice.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListResult {
    private List<InvoiceSection> invoices;
    private int total;
    private String tip;

    public List<InvoiceSection> getInvoices() {
        // A null list yields a new empty list on every call, so adding to that list does not
        // change this object.
        if (invoices == null) {
            return new ArrayList<>();
        }
        return invoices;
    }

    public int getTotal() {
        return total;
    }

    public String getTip() {
        // A null or empty tip is replaced by a fixed message saying the user may leave the page
        // while invoices keep being collected.
        return TextUtils.isEmpty(tip) ? "可退出此页面,后台会继续为您收票"
                : tip;
    }

    public void setInvoices(List<InvoiceSection> invoices) {
        this.invoices = invoices;
    }

    public void setTip(String tip) {
        this.tip = tip == null ? "" : tip;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
