package ltd.deepblue.eip.ui.fragment.main

import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel
import ltd.deepblue.eip.http.requestmodel.GetFamilyInvoicesResponse
import ltd.deepblue.eip.utils.GsonUtils

class InvoiceListCallback(
        private val loadMore: Boolean,
        private val fragment: FamilyMemberInvoicesFolderFragment,
    ) : ResponseCallback<GetFamilyInvoicesResponse>() {

        override fun showMessage(message: String?) {
            super.showMessage(message)
            // Only load-more requests mark the footer failed; a first-load failure only shows the
            // message.
            if (loadMore) {
                fragment.invoiceAdapter.loadMoreFail()
            }
        }

        override fun onSuccess(response: GetFamilyInvoicesResponse?) {
            if (response == null) return
            // An empty first load leaves the list untouched; only load-more ends paging here.
            if (response.Data.DataList.size < 1) {
                if (loadMore) {
                    fragment.invoiceAdapter.loadMoreEnd()
                }
                return
            }

            // Convert each item and append only those not already in the list
            response.Data.DataList.forEach {
                val model = GsonUtils.convertModel(it, InvoiceItemModel::class.java)
                // Relies on InvoiceItemModel equality, so an item repeated across pages is added
                // once.
                if (!fragment.invoiceItemModelList.contains(model)) {
                    fragment.invoiceItemModelList.add(model)
                }
            }

            if (fragment.invoiceItemModelList.size > 1) {
                // Re-sorting the merged list can place new items among earlier ones.
                fragment.invoiceItemModelList.sortWith(InvoiceComparator())
            }
            fragment.applyInvoiceList(fragment.invoiceItemModelList)
            // Advances only after a non-empty page, so an empty reply leaves the page unchanged.
            fragment.pageIndex++

            // Fewer than 50 shown items means there is nothing more to load
            if (fragment.invoiceAdapter.data.size < 50) {
                fragment.invoiceAdapter.loadMoreEnd(true)
                fragment.invoiceAdapter.setEnableLoadMore(false)
            } else {
                fragment.invoiceAdapter.loadMoreComplete()
            }
        }

        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            if (loadMore) {
                fragment.invoiceAdapter.loadMoreFail()
            }
        }
    }
