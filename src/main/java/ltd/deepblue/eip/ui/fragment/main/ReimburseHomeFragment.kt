/*
 * Builds a home screen of reimbursement actions in a four-column grid, filled from a UI action
 * config tree request and reloaded by pull-to-refresh. initView sets up the grid, span sizes and
 * refresh listener, then starts the first load. loadData shows the spinner, turns off load-more
 * and subscribes a callback made by newRefreshCallback. On a refresh that succeeds, the callback
 * rebuilds the shared list and hands it to the adapter, and onFinish then hides the spinner and
 * turns load-more back on. A RefreshHomeEvent from the event bus asks the adapter to refresh its
 * items.
 */
package ltd.deepblue.eip.ui.fragment.main

import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.FragmentHomeReimburseBinding
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.model.config.UIActionItem
import ltd.deepblue.eip.http.request.config.GetUIActionConfigsRequest
import ltd.deepblue.eip.http.response.config.GetUIActionConfigsTreeResponse
import ltd.deepblue.eip.ui.adapter.entity.home.ActionItemGridEntity
import ltd.deepblue.eip.ui.adapter.entity.home.AddInvoiceEntity
import ltd.deepblue.eip.ui.adapter.entity.home.DividerEntity
import ltd.deepblue.eip.ui.adapter.entity.home.FooterEntity
import ltd.deepblue.eip.ui.adapter.entity.home.HomeEntity2
import ltd.deepblue.eip.ui.adapter.itemdecoration.FragmentHomeItemDecoration
import ltd.deepblue.eip.ui.adapter.recyclerview.ReimburseHomeAdapter
import ltd.deepblue.eip.ui.fragment.base.DataBindingFragment
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.user.UserSession

import api.ConfigApi

import app.constant.BundleKeys
import app.constant.Token

import app.invoice.RefreshHomeEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReimburseHomeFragment : DataBindingFragment<FragmentHomeReimburseBinding>() {
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The adapter is built on this same list, and setNewData later passes it back, so rebuilding
     * the list changes the adapter's data.
     */
    private val list: MutableList<HomeEntity2> = ArrayList()
    private val adapter = ReimburseHomeAdapter(list)

    /**
     * isRefresh is captured, so the callback undoes or rebuilds only what a refreshing loadData
     * call set up.
     */
    private fun newRefreshCallback(isRefresh: Boolean): ResponseCallback<GetUIActionConfigsTreeResponse> {
        return object : ResponseCallback<GetUIActionConfigsTreeResponse>() {
            override fun onFinish() {
                super.onFinish()
                if (isRefresh) {
                    swipeRefreshLayout!!.isRefreshing = false
                    adapter.setEnableLoadMore(true)
                }
            }

            override fun onSuccess(response: GetUIActionConfigsTreeResponse) {
                // Ignores a response that arrives after the fragment is detached, before getString
                // needs a context.
                if (!isAdded) {
                    return
                }
                if (isRefresh) {
                    list.clear()
                    val string = getString(R.string.eip_reimburse_home_add_invoice)
                    list.add(AddInvoiceEntity(string))
                    list.add(DividerEntity())
                    // With no data or a null first entry, items stays empty and the list holds
                    // four rows: header, divider, divider, footer. A first entry with 6 Childs
                    // gives 10 rows.
                    var items: Iterable<UIActionItem> = ArrayList()
                    if (response.data.size > 0 && response.data[0] != null) {
                        items = response.data[0].Childs
                    }
                    for (item in items) {
                        list.add(ActionItemGridEntity(item))
                    }
                    list.add(DividerEntity())
                    list.add(FooterEntity())
                }
                // When isRefresh is false the list is unchanged, so this only ends the load-more
                // state.
                adapter.setNewData(list)
                adapter.loadMoreComplete()
            }
        }
    }

    private fun initTitleBar() {
        binding.titleBar.setTitle(R.string.eip_title2_home)
        binding.titleBar.setBottomDividerAlpha(0)
    }

    override fun initView() {
        initTitleBar()
        recyclerView = binding.recyclerView
        recyclerView?.setHasFixedSize(true)
        swipeRefreshLayout = binding.swipeRefresh
        // Four columns, so four single-column items fit in each row.
        val layoutManager = GridLayoutManager(requireContext(), 4)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = adapter
        // View type 1 takes a single column, every other type spans the whole row
        adapter.setSpanSizeLookup { gridLayoutManager, i ->
            if (adapter.getItemViewType(i) == 1) 1 else gridLayoutManager.spanCount
        }
        // A pull starts a full refresh that rebuilds the list.
        swipeRefreshLayout!!.setOnRefreshListener { loadData(true) }
        recyclerView!!.addItemDecoration(FragmentHomeItemDecoration())
        // Runs after swipeRefreshLayout is set, because loadData dereferences it with !!.
        loadData(true)
    }

    /**
     * Precondition: when isRefresh is true, initView must already have run, or swipeRefreshLayout
     * is null and the call throws.
     */
    fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            swipeRefreshLayout!!.isRefreshing = true
            adapter.setEnableLoadMore(false)
        }

        if (TextUtils.isEmpty(UserSession.getInstance().token)) {
            val request = GetUIActionConfigsRequest()
            // Only action configs of this single UI type are requested.
            request.uiTypes.add("reimburseInputInvoice")
            ConfigApi
                .getService()
                .getUIActionConfigsTree(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(newRefreshCallback(isRefresh))

        } else {
            val request = GetUIActionConfigsRequest()
            request.uiTypes.add("reimburseInputInvoice")
            ConfigApi
                .getService()
                .getUIActionConfigsTree(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(newRefreshCallback(isRefresh))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventSync: BundleKeys<*>) {
        val isLogin = eventSync.value is Token
    }

    /**
     * Delivered on the main thread, so the adapter is changed on the UI thread. No new request is
     * sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(refresh: RefreshHomeEvent) {
        adapter.refreshItems()
    }

    override fun getLayoutId() : Int {
        return R.layout.fragment_home_reimburse
    }

    companion object {
        /**
         * Attaches an empty Bundle as the fragment's arguments.
         */
        fun createInstance(): ReimburseHomeFragment {
            val fragment = ReimburseHomeFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
