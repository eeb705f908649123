/*
 * Lists the share records of one invoice in a pull-to-refresh list. initView wires the
 * RecyclerView and the swipe layout, then starts the first load. Later loads come from a swipe
 * gesture or a posted ShareHistoryChangedEvent. Each load sends a GetInvoiceSharesRequest, refills
 * mList, which is the list the adapter was built with, and then notifies the adapter, stops the
 * spinner and installs the empty view.
 */
package ltd.deepblue.eip.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.invoice.ShareHistoryChangedEvent
import api.InvoiceShareApi
import app.invoice.share.InvoiceShareItem
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityShareHistoryBinding
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.request.invoiceshare.GetInvoiceSharesRequest
import ltd.deepblue.eip.http.response.invoiceshare.GetInvoiceSharesResponse
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.ui.adapter.itemdecoration.ShareHistoryDecoration
import ltd.deepblue.eip.ui.adapter.recyclerview.ShareHistoryAdapter
import ltd.deepblue.eip.utils.RxSchedulers
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import org.greenrobot.eventbus.Subscribe
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/App/ShareHistory")
class ShareHistoryActivity : DataBindingActivity<ActivityShareHistoryBinding>() {
    companion object {
        const val INVOICE_ID = "mInvoiceId"
    }

    /**
     * Rows shown by mAdapter; loads clear and refill this same list object.
     */
    var mList = mutableListOf<InvoiceShareItem>()
    val mAdapter = ShareHistoryAdapter(mList)
    @JvmField
    @Autowired
    var mInvoiceId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_share_history
    }


    private fun loadShareHistory() {


        val request: GetInvoiceSharesRequest = GetInvoiceSharesRequest().apply {
            // An empty id is not copied, so the request keeps its own default InvoiceId.
            if (!TextUtils.isEmpty(mInvoiceId)) {
                InvoiceId = mInvoiceId
            }
        }

        val call = InvoiceShareApi.getService().getInvoiceShares(request).compose(RxSchedulers.applySchedulers())
            .subscribeWith(object : ResponseCallback<GetInvoiceSharesResponse>() {
                override fun onSuccess(response: GetInvoiceSharesResponse) {
                    // Clearing first replaces old rows instead of appending to them, so a response
                    // with three Data entries leaves exactly three items.
                    mList.clear()
                    response.Data.forEach { mList.add(InvoiceShareItem(it)) }
                }


                // The adapter is notified only here, after onSuccess has changed mList, and the
                // spinner is turned off at the same point.
                override fun onFinish() {
                    super.onFinish()
                    mAdapter.notifyDataSetChanged()
                    binding.swipeRefreshLayout.isRefreshing = false
                    showEmptyView()
                }

            })
        // The subscription is passed to the base activity through addDisposable.
        addDisposable(call)
    }



    override fun injectRouteParams() {
        super.injectRouteParams()
        ARouter.getInstance().inject(this)
    }

    override fun hasBackButton(): Boolean =true

    override fun initView() {
        setupRecyclerView()
        setupRefresh()
        loadShareHistory()
    }





    private fun setupRefresh() {
        // Posting delays showing the spinner until the layout has been laid out, while the first
        // load is already under way.
        binding.swipeRefreshLayout.post { startRefreshing() }
        binding.swipeRefreshLayout.setOnRefreshListener { reloadShareHistory() }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(getContext())
        binding.recyclerView.adapter = mAdapter
        binding.recyclerView.addItemDecoration(ShareHistoryDecoration())
    }


    private fun startRefreshing() {
        binding.swipeRefreshLayout.isRefreshing = true
    }

    private fun reloadShareHistory() {
        loadShareHistory()
    }






    /**
     * Inflates a new empty view on every finished load and gives it to the adapter with the
     * no-share-data text.
     */
    private fun showEmptyView() {

        val emptyView = View.inflate(getContext(), R.layout.view_no_invoice_data, null)
        val textView = emptyView.findViewById<TextView>(R.id.textview)
        textView.text = resources.getString(R.string.eip_str_no_share_list_data_tips)

        mAdapter.setEmptyView(emptyView)
        mAdapter.notifyDataSetChanged()

    }


    /**
     * EventBus handler. Any posted ShareHistoryChangedEvent event shows the spinner and reloads the share history.
     */
    @Subscribe
    @Suppress("unused")
    fun mainRefreshShareHistory(refreshShareHistory: ShareHistoryChangedEvent) {
        binding.swipeRefreshLayout.isRefreshing = true
        loadShareHistory()
    }

}
