package ltd.deepblue.eip.ui.fragment.main

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel

/**
 * Orders invoices newest first by their record date ("yyyy-MM-dd..." texts compare as dates);
 * invoices without a date go last.
 */
class InvoiceComparator : Comparator<InvoiceItemModel> {
    override fun compare(a: InvoiceItemModel, b: InvoiceItemModel): Int {
        return (b.RecordDate ?: "").compareTo(a.RecordDate ?: "")
    }
}
