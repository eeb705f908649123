/*
 * Lists the user's invoices in select mode, lets them tick rows or use select-all and
 * deselect-all, and sends the ticked invoices to the print preview route. The order is fixed:
 * initData must build the adapter before initView attaches it and starts loadInvoices. The load
 * callback refills the shared list and resets invoiceCount. Adapter change notifications then
 * reach updateActionViews, which recounts the selection and redraws the print button, the total
 * and the select-all toggle. A PrintListRefreshEvent reruns the load.
 */
package ltd.deepblue.eip.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.qmuiteam.qmui.util.QMUIViewHelper
import java.math.BigDecimal
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityInvoicePrintingBinding
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.dao.InvoiceDao
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel
import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceItemEntry as InvoicePrintEntity
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceItemDecoration as InvoiceItemMultiDecoration
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceAdapter
import ltd.deepblue.eip.utils.ResourceUtils
import ltd.deepblue.eip.utils.RxSchedulers
import com.alibaba.android.arouter.facade.annotation.Route
import logging.Logger
import app.invoice.PrintListRefreshEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/App/Invoice/Print")
class InvoicePrintingSelectActivity : DataBindingActivity<ActivityInvoicePrintingBinding>() {

    /**
     * The selection helpers cast every entry to InvoicePrintEntity, so only that subtype may be
     * added here.
     */
    private var list = arrayListOf<InvoiceEntity>()
    /**
     * Assigned in initData and used by initRecyclerView, so initData has to run before initView.
     */
    private lateinit var adapter: InvoiceAdapter
    // -1 until the first invoice list has been loaded
    private var invoiceCount:Int = -1

    override fun getLayoutId(): Int = R.layout.activity_invoice_printing

    override fun initData() {
        super.initData()
        ARouter.getInstance().inject(this)
        list = arrayListOf()
        adapter = InvoiceAdapter(list, pageName)
        adapter.setSelectMode(true)
    }

    override fun isToolbarEnabled(): Boolean {
        return true
    }

    override fun initTopBar() {
        super.initTopBar()
        topBar.addRightTextButton(R.string.eip_str_print_list_history, QMUIViewHelper.generateViewId())
            .setOnClickListener {
                ARouter.getInstance().build("/App/Invoice/InvoicePrintListHistoryActivity")
                    .navigation()
            }
    }

    override fun initView() {
        initRecyclerView()
        loadInvoices()
    }

    private fun loadInvoices() {
        // The request is sent with its default fields, so nothing here filters or pages the
        // results.
        val request = GetInvoicesRequest()
        InvoiceDao.getInvoices(request)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(createInvoicesCallback())
    }

    private fun createInvoicesCallback(): ResponseCallback<GetInvoicesResponse> {
        return object : ResponseCallback<GetInvoicesResponse>() {
            override fun onSuccess(response: GetInvoicesResponse) {
                // Clearing first makes a reload triggered by refreshEvent replace the rows instead
                // of appending to them.
                list.clear()
                // Moving from -1 to 0 marks the list as loaded, which enables the all-selected
                // comparison in updateActionViews.
                invoiceCount = 0
                for ((index, item) in response.Data.DataList.withIndex()) {
                    list.add(InvoicePrintEntity(item, index))
                    invoiceCount++
                    Logger.log("dzfp1",invoiceCount)
                }
                // With no invoices, 0 selected would equal 0 loaded and show deselect-all, so
                // select-all is forced here and again in updateActionViews.
                if(invoiceCount == 0){
                    binding.deselectAllButton.visibility = View.INVISIBLE
                    binding.selectAllButton.visibility = View.VISIBLE
                }
                adapter.setNewData(list)
                Logger.log("dzfp",invoiceCount)
            }
        }
    }

    private fun initRecyclerView() {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(getContext())
        binding.recyclerView.addItemDecoration(InvoiceItemMultiDecoration())
        // Only full and range-change notifications are handled, so notifications of inserted or
        // removed items do not refresh the print button or the total.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                updateActionViews()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                updateActionViews()
            }
        })

        binding.deselectAllButton.setOnClickListener {
            // notifyDataSetChanged reaches onChanged, so updateActionViews re-derives both button
            // visibilities after this loop.
            for (item in list) {
                (item as InvoicePrintEntity).checked = false
            }
            it.visibility = View.INVISIBLE
            binding.selectAllButton.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        }

        binding.selectAllButton.setOnClickListener {
            for (item in list) {
                (item as InvoicePrintEntity).checked = true
            }
            it.visibility = View.INVISIBLE
            binding.deselectAllButton.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        }

        binding.printButton.setOnClickListener { openPreviewPage() }

    }

    private fun openPreviewPage() {
        val selectedCount = getSelectedCount()
        // With nothing ticked, a toast is shown and no navigation happens.
        if (selectedCount == 0) {
            toastHelper.show("请选择发票")
            return
        }

        // The route receives InvoiceItemModel objects, not the list entries, under the key
        // mSelectedList.
        ARouter.getInstance().build("/App/Invoice/PreviewPrintingActivity")
            .withObject("mSelectedList", getSelectedItems()).navigation()
    }

    /**
     * The whole list is walked on each call, and updateActionViews calls this twice.
     */
    private fun getSelectedCount(): Int {
        var count = 0
        for (item in list) {
            if ((item as InvoicePrintEntity).checked) {
                count++
            }
        }
        return count
    }

    private fun getSelectedItems(): List<InvoiceItemModel> {
        val selectedItems = arrayListOf<InvoiceItemModel>()
        for (item in list) {
            if ((item as InvoicePrintEntity).checked) {
                selectedItems.add(item.invoice)
            }
        }
        return selectedItems
    }

    private fun updateActionViews() {
        val selectedCount = getSelectedCount()
        // For example, three ticked rows give the label 生成打印单(3).
        binding.printButton.text = "生成打印单(${getSelectedCount()})"
        if (selectedCount > 0) {
            binding.printButton.setBackgroundColor(ResourceUtils.getColor(R.color.bgEnable))
        } else {
            binding.printButton.setBackgroundColor(ResourceUtils.getColor(R.color.bgNoEnable))
        }

        // toPlainString keeps exponent notation out of the label. For example, 12.50 plus 3.00
        // shows as ￥15.50.
        binding.totalAmountText.text = "￥${getTotalAmount().toPlainString()}"

        Logger.log("====",selectedCount,invoiceCount)
        // At -1 nothing has loaded yet, so the toggle buttons are left as they are.
        if(invoiceCount != -1){
            // For example, with 5 loaded and 5 ticked, deselect-all is shown. With 4 ticked,
            // select-all is shown.
            if (selectedCount == invoiceCount) {
                binding.deselectAllButton.visibility = View.VISIBLE
                binding.selectAllButton.visibility = View.INVISIBLE
            } else {
                binding.deselectAllButton.visibility = View.INVISIBLE
                binding.selectAllButton.visibility = View.VISIBLE
            }
        }
        if(invoiceCount == 0){
            binding.deselectAllButton.visibility = View.INVISIBLE
            binding.selectAllButton.visibility = View.VISIBLE
        }
    }

    /**
     * Adds the Amount of each ticked invoice to zero, so an empty selection yields 0.
     */
    fun getTotalAmount(): BigDecimal {
        var totalAmount = BigDecimal(0)
        for (item in getSelectedItems()) {
            totalAmount = totalAmount.add(item.Amount)
            Logger.log("=====",invoiceCount)
        }
        return totalAmount
    }

    /**
     * Returns the Id of each ticked invoice in list order. The local list shadows the field.
     */
    fun getSelectedIds(): ArrayList<String> {
        val list = getSelectedItems()
        val ids = arrayListOf<String>()
        for (item in list){
            ids.add(item.Id)
        }
        return ids
    }

    /**
     * Runs on the main thread, so the reload and the view updates that follow it start on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: PrintListRefreshEvent) {
        loadInvoices()
    }
}
