/*
 * Shows a family member's invoices as a paged, pull-to-refresh list grouped under month headers.
 * refresh resets paging and clears the gathered models, then requestInvoices posts a
 * GetFamilyInvoicesRequest. InvoiceListCallback merges each page into invoiceItemModelList, sorts
 * it and calls groupInvoices, which rebuilds the header list the adapter shows and copies the
 * invoices into UserSession under pageName. The grouped list is also cached per member nickname
 * and shown first when the device is offline. newInstance must set member and familyId before
 * initView runs, because the page name and the request both read them.
 */
package ltd.deepblue.eip.ui.fragment.main

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter

import ltd.deepblue.eip.App
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.EipFragmentFamilyMemberInvoicesFolderBinding
import ltd.deepblue.eip.http.dao.CacheDao
import ltd.deepblue.eip.http.model.FamilyMember
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel
import ltd.deepblue.eip.http.requestmodel.GetFamilyInvoicesRequest
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceDateHeader
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceItemEntry
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceManageItemDecoration
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceAdapter
import ltd.deepblue.eip.ui.fragment.base.DataBindingFragment
import ltd.deepblue.eip.utils.DateUtils
import ltd.deepblue.eip.util.JsonUtils
import ltd.deepblue.eip.utils.NetworkUtils2
import ltd.deepblue.eip.utils.ResourceUtils
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.user.UserSession
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.requestmodel.GetFamilyInvoicesResponse
import ltd.deepblue.eip.utils.GsonUtils

import api.FamilyApi

import app.constant.BundleKeys
import app.constant.Token

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers itself with the adapter in initView, so the adapter calls onLoadMoreRequested when the
 * list is scrolled to the end.
 */
class FamilyMemberInvoicesFolderFragment :
    DataBindingFragment<EipFragmentFamilyMemberInvoicesFolderBinding>(),
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Set in initView to the class simple name plus "_" plus the member nickname; keys both the
     * adapter and the invoices stored in UserSession.
     */
    var pageName:String = ""
    var member: FamilyMember = FamilyMember()
    var familyId:String = ""

    /**
     * Zero-based page number sent with each request; refresh resets it to 0 and every non-empty
     * successful response increments it.
     */
    var pageIndex:Int = 0

    /**
     * Month headers that back the adapter, each holding its invoices as sub-items; replaced by the
     * cached copy when the device is offline.
     */
    var list: MutableList<InvoiceEntity> = ArrayList()
    /**
     * Every model received since the last refresh, without duplicates and sorted, across all
     * loaded pages.
     */
    var invoiceItemModelList: MutableList<InvoiceItemModel> = ArrayList()

    /**
     * Keyed only by the class name until initView replaces it with an adapter keyed by pageName.
     */
    var invoiceAdapter =
        InvoiceAdapter(list, FamilyMemberInvoicesFolderFragment::class.java.simpleName)

    /**
     * 请求家庭成员的发票列表
     */
    private fun requestInvoices(isLoadMore:Boolean) {
        val familyPost = GetFamilyInvoicesRequest()
        familyPost.userId = member.UserId
        familyPost.familyId = familyId
        familyPost.PageSize = PAGE_SIZE
        familyPost.PageIndex = pageIndex
        addDisposable(
            FamilyApi.getService()
                .getFamilyInvoices(familyPost)
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe {
                    //无网络时先展示缓存的数据
                    if (!NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
                        // Reassigning the field means later groupInvoices calls clear and refill
                        // this cached list object; the cache key matches the one written in
                        // doAfterNext.
                        list = JsonUtils.fromJsonList(
                            CacheDao.getCache("FamilyMemberInvoicesFolderFragment_" + member.nickName),
                            InvoiceEntity::class.java
                        )
                        invoiceAdapter.setNewData(list)
                        invoiceAdapter.expandAll()
                    }
                }
                .doAfterNext {
                    // doAfterNext runs after the subscriber has handled the item, so the list
                    // saved to the cache already holds the newly grouped data.
                    binding.swipeRefresh.isRefreshing = false
                    binding.swipeRefresh.isEnabled = true
                    CacheDao.saveCache("FamilyMemberInvoicesFolderFragment_" + member.nickName, JsonUtils.toJson(list))
                }
                .doOnError {
                    binding.swipeRefresh.isRefreshing = false
                    binding.swipeRefresh.isEnabled = true
                }
                .subscribeWith(InvoiceListCallback(isLoadMore, this))
        )
    }

    /**
     * 刷新列表
     */
    private fun refresh() {
        //加载第一页
        pageIndex = 0
        // Clearing here makes the next successful response rebuild the groups from page 0 only,
        // instead of merging with pages loaded earlier.
        invoiceItemModelList.clear()
        //禁止滑动到底自动加载更多
        invoiceAdapter.setEnableLoadMore(false)
        //启用下拉刷新
        binding.swipeRefresh.isEnabled = true
        binding.swipeRefresh.isRefreshing = true
        //申请数据
        requestInvoices(false)
    }

    /**
     * 按记录日期（精确到月）对发票数据进行分组
     */
    fun groupInvoices(list: List<InvoiceItemModel>) {
        // Rebuilt from scratch on every call, so the list passed in must hold every invoice to
        // show, not just the latest page.
        this.list.clear()
        //日期层级
        for (index in list.indices) {
            val invoiceItem = list[index]
            val model = InvoiceDateHeader(
                DateUtils.formatDate(
                    invoiceItem.recordDate,
                    "yyyy-MM-dd", "%d\u5e74%d\u6708", false
                )
            )
            // contains relies on InvoiceDateHeader equality, so two invoices from the same month
            // add one header. For example, three invoices, two from one month and one from
            // another, give two headers.
            if (!this.list.contains(model)) {
                this.list.add(model);
            }
        }

        //项目层级
        for (index2 in list.indices) {
            val invoiceItem = list[index2]
            // Only headers are ever added to this.list, which is why the cast below holds; each
            // invoice is appended to the header whose month label matches its own.
            for (headerIndex in this.list!!.indices) {
                val header = this.list!![headerIndex] as InvoiceDateHeader
                if (header.dateText == DateUtils.formatDate(
                        invoiceItem.recordDate,
                        "yyyy-MM-dd", "%d\u5e74%d\u6708", false
                    )
                ) {
                    // The index passed is the invoice's position in the sorted model list, not its
                    // position within the header.
                    header.addSubItem(InvoiceItemEntry(list[index2], index2))
                }
            }
        }
        invoiceAdapter.setNewData(this.list)
        invoiceAdapter.expandAll()

        //把invoice数据保存下来
        saveInvoicesToCache()
    }

    /**
     * Shown by the adapter whenever it has no items, with the no-invoice text set in code.
     */
    private fun showEmptyView() {
        val rootView = View.inflate(context, R.layout.view_no_invoice_data, null)
        val textView = rootView.findViewById<TextView>(R.id.textview)
        textView.text = context?.resources?.getString(R.string.eip_no_invoice_data)
        invoiceAdapter.setEmptyView(rootView);
        invoiceAdapter.notifyDataSetChanged()
    }

    /**
     * 把所有Invoices保存到UserSession中
     */
    private fun saveInvoicesToCache() {
        val invoices: MutableList<InvoiceItemModel> = ArrayList()
        // Each item from getItems is cast to InvoiceItemEntry, so this expects that call to return
        // only invoice entries, not headers.
        for (index in invoiceAdapter.getItems()) {
            val invoiceItem = index as InvoiceItemEntry
            invoices.add(invoiceItem.invoice)
        }
        // Removed again in onDestroyView, so these invoices are available under pageName only
        // while the view exists.
        UserSession.getInstance().putInvoiceItems(pageName, invoices)
    }

    override fun initView() {
        super.initView()
        pageName = FamilyMemberInvoicesFolderFragment::class.java.simpleName
        pageName += "_"+ member.nickName
        // The adapter is rebuilt here because pageName needs member, which is only set after
        // construction.
        invoiceAdapter = InvoiceAdapter(list, pageName)

        val layoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(InvoiceManageItemDecoration())
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.eip_gray1))
        binding.recyclerView.adapter = invoiceAdapter

        binding.swipeRefresh.setOnRefreshListener {
            refresh()
        }
        // The empty view is set before the first refresh, so it is in place if the first page
        // comes back empty.
        showEmptyView()
        invoiceAdapter.setOnLoadMoreListener(this, binding.recyclerView)
        //加载数据
        refresh()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.eip_fragment_family_member_invoices_folder
    }

    override fun onDestroyView() {
        super.onDestroyView()
        UserSession.getInstance().removeInvoiceItems(pageName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventSync: BundleKeys<*>) {
        when {
            eventSync.value is Token -> {
                // Kotlin's infix or evaluates both sides, so userInfo is read even when the name
                // contains the literal; the list refreshes for that entry or for the logged-in
                // user's own entry.
                if (member.NickName.contains("全部") or
                    (member.NickName == UserSession.getInstance().userInfo.nickName)) {
                    //刷新列表数据
                    refresh()
                }
            }
        }
    }

    override fun onLoadMoreRequested() {
        //判断是否是最后一页，不做上拉加载功能
        if (invoiceAdapter.getItems().size < PAGE_SIZE) {
            invoiceAdapter.loadMoreEnd(true)
            invoiceAdapter.setEnableLoadMore(false)
        } else {
            // Pull-to-refresh is blocked while the next page loads, so it cannot reset pageIndex
            // mid-request. doAfterNext, or doOnError on a failure, turns it back on.
            binding.swipeRefresh.isEnabled = false
            // Uses pageIndex as already incremented by the previous successful response.
            requestInvoices(true)
        }
    }

    companion object {

        const val TAG = "FamilyMemberInvoicesFolderFragment"

        /**
         * InvoiceListCallback checks the same count with a literal 50.
         */
        const val PAGE_SIZE = 50

        fun newInstance(familyId:String, member: FamilyMember):FamilyMemberInvoicesFolderFragment {
            val fragment = FamilyMemberInvoicesFolderFragment()
            fragment.member = member
            fragment.familyId = familyId
            // member and familyId are set on fields and the arguments Bundle stays empty.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}

/**
 * Its loadMore flag decides whether failures and empty pages update the adapter's load-more
 * footer; a refresh only updates the list.
 */
class InvoiceListCallback(
        private val loadMore: Boolean,
        private val fragment: FamilyMemberInvoicesFolderFragment,
    ) : ResponseCallback<GetFamilyInvoicesResponse>() {

        override fun showMessage(message: String?) {
            super.showMessage(message)
            if (loadMore) {
                fragment.invoiceAdapter.loadMoreFail()
            }
        }

        override fun onSuccess(response: GetFamilyInvoicesResponse?) {
            if (response == null) return
            // On a refresh that returns no items, groupInvoices is not called, so the groups
            // already on screen stay.
            if (response.Data.DataList.size < 1) {
                if (loadMore) {
                    fragment.invoiceAdapter.loadMoreEnd()
                }
                return
            }

            // Convert each item and append only those not already in the list
            response.Data.DataList.forEach {
                val model = GsonUtils.modelA2B(it, InvoiceItemModel::class.java)
                // contains uses InvoiceItemModel equality, so an item that arrives again on a
                // later page is not added twice.
                if (!fragment.invoiceItemModelList.contains(model)) {
                    fragment.invoiceItemModelList.add(model)
                }
            }

            if (fragment.invoiceItemModelList.size > 1) {
                fragment.invoiceItemModelList.sortWith(InvoiceComparator())
            }
            fragment.groupInvoices(fragment.invoiceItemModelList)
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
            // Only a load-more request marks the footer as failed; a failed refresh has its
            // spinner stopped by doOnError instead.
            if (loadMore) {
                fragment.invoiceAdapter.loadMoreFail()
            }
        }
    }
