/*
 * Shows an InvoiceTitleDialog over the tapped view's Activity, listing the entity's invoice
 * titles, or an empty state when there are none.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.app.Activity
import android.view.View

import ltd.deepblue.eip.ui.activity.invoicetitle.InvoiceTitleDialog
import ltd.deepblue.eip.ui.adapter.entity.home.HomeInvoiceEntity
import ltd.deepblue.eip.utils.LoginRequiredClickListener

class InvoiceTitleSelectClickListener(private val entity: HomeInvoiceEntity) : LoginRequiredClickListener() {
    override fun onValidClick(view: View?) {
        // The view's context must be an Activity for the dialog, or the cast throws.
        val activity = view!!.context as Activity

        val dialog = InvoiceTitleDialog(activity)
        // titles must be non-null; an empty list calls showEmpty instead.
        if (entity.titles!!.isNotEmpty()) {
            dialog.show(entity.titles)
        } else {
            dialog.showEmpty()
        }
    }
}
