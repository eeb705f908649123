/*
 * Shows the user's person and enterprise invoice titles in a pull-to-refresh list and passes on
 * the one they pick. initView builds the list and posts the first load. Each load first paints
 * cached titles when the subscription starts, then replaces them with the server response and
 * writes that response back to the cache. Confirm hands on the selected title in one of three
 * ways: through a static callback set by launch, through an EventBus event, or by opening a web
 * page. A refresh event received from EventBus reloads the list.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.disposables.Disposable
import invoice.tree.InvoiceHeaderNode
import api.InvoiceTitleApi
import app.constant.BundleKeys as EventSync
import app.constant.InvoiceTitleRefresh
import com.alibaba.android.arouter.launcher.ARouter
import com.qmuiteam.qmui.util.QMUIViewHelper
import kotlin.jvm.JvmField
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityInvoiceTitleChooseBinding
import ltd.deepblue.eip.event.crawl.CrawlTitleEvent
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.dao.CacheDao
import ltd.deepblue.eip.http.model.invoice.MerchantFormModel
import ltd.deepblue.eip.http.request.GetInvoiceTitlesRequest
import ltd.deepblue.eip.http.response.invoicetitle.GetInvoiceTitlesResponse
import ltd.deepblue.eip.ui.activity.ExternalWebViewActivity1 as BrowserActivity
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceTitleItemDecoration
import ltd.deepblue.eip.ui.adapter.recyclerview.invoicetitle.InvoiceTitleSelectAdapter
import ltd.deepblue.eip.utils.GsonUtils
import ltd.deepblue.eip.utils.ResourceUtils
import ltd.deepblue.eip.utils.RxSchedulers
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/App/InvoiceTitle/InvoiceTitleChoose")
class InvoiceTitleChooseActivity : DataBindingActivity<ActivityInvoiceTitleChooseBinding>() {


    companion object {

        private const val URL_KEY = "mUrl"
        private const val INPUT_MODEL_KEY = "mInputModel"
        private const val IS_CSAIR_KEY = "mIsCsAir"
        private const val IS_OPEN_INVOICE_KEY = "mIsByOpenInvoice"

        fun getUrlKey() = URL_KEY
        fun getInputModelKey() = INPUT_MODEL_KEY
        fun getIsCsAirKey() = IS_CSAIR_KEY
        fun getIsOpenInvoiceKey() = IS_OPEN_INVOICE_KEY

        /**
         * This is static, so it outlives any one activity instance. launch sets it, and onDestroy
         * clears it only when the activity is really finishing.
         */
        private var titleCallback: TitleCallback? = null

        /**
         * Opens the page; the chosen title is handed to [titleCallback] as JSON.
         */
        fun launch(titleCallback: TitleCallback){
            ARouter.getInstance()
                .build("/App/InvoiceTitle/InvoiceTitleChoose")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
            // It is assigned after navigation() is called. initView reads it to choose the button
            // label and the confirm path.
            this.titleCallback = titleCallback
        }
    }



    /**
     * The adapter holds this same list object. updateTitles clears and refills it in place and
     * never swaps it for a new one.
     */
    private val list = ArrayList<InvoiceHeaderNode>()
    private var adapter = InvoiceTitleSelectAdapter(list)

    @Autowired
    @JvmField
    var url: String? = null

    @Autowired
    @JvmField
    var inputModel: MerchantFormModel? = null

    @Autowired
    @JvmField
    var isByOpenInvoice = false

    @Autowired
    @JvmField
    var isCsAir = false

    /**
     * Both the cached copy and the network response pass through here. Each call rebuilds the list
     * and resets the selection to the first row. For example, a response with 3 titles gives 3
     * nodes, selection index 0 and a visible button. A response with null Titles gives an empty
     * list and a hidden button.
     */
    @Synchronized
    private fun updateTitles(response: GetInvoiceTitlesResponse) {
        list.clear()
        response.Titles?.let {
            for (item in it) {
                list.add(InvoiceHeaderNode(item))
            }
        }
        adapter.mSelectIndex = 0
        adapter.setNewData(list)
        if (list.size == 0) {
            binding.confirmButton.visibility = View.INVISIBLE
        } else {
            binding.confirmButton.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // A recreation that is not finishing, such as a configuration change, keeps the callback
        // for the new instance.
        if (isFinishing) titleCallback = null
        super.onDestroy()
    }


    override fun getLayoutId(): Int = R.layout.activity_invoice_title_choose

    override fun hasBackButton(): Boolean = true

    override fun injectRouteParams() {
        super.injectRouteParams()
        // This fills the @Autowired fields from the intent extras.
        ARouter.getInstance().inject(this)
    }

    override fun initTopBar() {
        super.initTopBar()
        val rightButton =
            topBar.addRightTextButton(ResourceUtils.getString(R.string.eip_new_add), QMUIViewHelper.generateViewId())
        rightButton.setOnClickListener(::openAddOrEdit)
    }

    override fun initView() {
        setupRecyclerView()
        // The button stays hidden until updateTitles finds at least one title, so confirm never
        // indexes into an empty list.
        binding.confirmButton.visibility = View.INVISIBLE

        if (titleCallback != null) binding.confirmButton.text = "确定开票"
        binding.confirmButton.setOnClickListener {
            // The callback path comes first. If there is no callback, the isByOpenInvoice flag
            // decides between posting the title with isCsAir and opening the browser. Only the
            // browser path leaves this screen open.
            if (titleCallback != null){
                titleCallback?.onTitleSelected(
                    GsonUtils.toJson(
                        list[adapter.mSelectIndex].invoiceTitle
                    )
                )
                this.finish()
            }else if (isByOpenInvoice){
                EventBus.getDefault().post(CrawlTitleEvent(list[adapter.mSelectIndex].invoiceTitle,isCsAir))
                this.finish()
            }else{
                val intent = Intent(this, BrowserActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("model", list[adapter.mSelectIndex].invoiceTitle)
                intent.putExtra("input_model", inputModel)
                startActivity(intent)
            }
        }

    }

    private fun setupRecyclerView() {
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(getContext())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(InvoiceTitleItemDecoration())
        binding.refreshLayout.setOnRefreshListener(::onRefresh)
        // post runs the first load once the view is attached. startRefreshing turns the spinner on
        // itself, while the swipe listener only reloads.
        binding.refreshLayout.post(::startRefreshing)
        setupEmptyView()
    }

    private fun startRefreshing() {
        binding.refreshLayout.isRefreshing = true
        loadTitles()
    }

    private fun onRefresh() {
        loadTitles()
    }

    private fun loadTitles() {
        val request = GetInvoiceTitlesRequest.Builder()
            .LoadPerson(true)
            .LoadEnterprise(true)
            .build()


        // loadFromCache runs at subscription, before any response arrives. saveToCache runs after
        // onSuccess has handled each response. onFinish turns the spinner off whatever the
        // outcome.
        addDisposable(
            InvoiceTitleApi.getService().getInvoiceTitles(request)
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(::loadFromCache)
                .doAfterNext(::saveToCache)
                .subscribeWith(object : ResponseCallback<GetInvoiceTitlesResponse>() {
                    override fun onSuccess(response: GetInvoiceTitlesResponse) {
                        updateTitles(response)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        binding.refreshLayout.isRefreshing = false
                    }
                })
        )
    }

    // Shows the cached titles while the request is running
    private fun loadFromCache(disposable: Disposable) {
        // Entries are read and written under a fixed key, so the last successful response is shown
        // on the next open.
        val json = CacheDao.getCache("InvoiceTitleActivity")
        val response = GsonUtils.fromJson(json, GetInvoiceTitlesResponse::class.java)
        // If the cache holds nothing that parses, the current list is left as it is.
        response?.let(::updateTitles)
    }

    private fun saveToCache(response: GetInvoiceTitlesResponse) {
        CacheDao.saveCache("InvoiceTitleActivity", GsonUtils.toJson(response))
    }

    private fun setupEmptyView() {
        // Tapping the empty-list placeholder opens the same add screen as the top-bar button.
        val view = View.inflate(this, R.layout.view_no_invoice_title, null)
        view.setOnClickListener { openAddOrEdit(it) }
        adapter.setEmptyView(view)
        adapter.notifyDataSetChanged()
    }

    private fun openAddOrEdit(view: View) {
        ARouter.getInstance().build("/App/InvoiceTitle/AddOrEdit")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventSync: EventSync<*>) {
        val event = eventSync.value
        // Any other event value is ignored.
        if (event is InvoiceTitleRefresh) {
            loadTitles()
        }
    }

    /**
     * The selected title is delivered as a JSON string built by GsonUtils.
     */
    interface TitleCallback{
        fun onTitleSelected(titleJson: String)
    }
}
