/*
 * Builds the home tab as a single-column RecyclerView list from the UIActionItem passed in the
 * fragment arguments. loadData runs when the view is first created, on pull-to-refresh and on a
 * UserChanged event. It zips a config-tree request with a moments request and adds the locally
 * stored invoice table and messages. It caches the combined response as JSON and calls buildItems,
 * which turns each child of mUiActionItem into entities in listEntity. listEntity is the same list
 * instance the adapter shows, so EventBus handlers change it in place and then call the adapter's
 * notify methods. The data property must be assigned before buildItems reads it.
 */
package ltd.deepblue.eip.ui.fragment.main.home

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import java.util.concurrent.CopyOnWriteArrayList

import api.ConfigApi
import api.MomentApi
import api.TaskApi
import app.constant.BundleKeys
import app.constant.UserChanged
import event.TaskCompletedEvent
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.dao.CacheDao
import ltd.deepblue.eip.http.dao.InvoiceDao
import ltd.deepblue.eip.http.dao.MessageDao
import ltd.deepblue.eip.utils.GsonUtils
import ltd.deepblue.eip.utils.NetworkUtils2
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.http.model.config.MomentItem
import ltd.deepblue.eip.http.model.config.UIActionItem
import ltd.deepblue.eip.http.request.GetUserTasksRequest
import ltd.deepblue.eip.http.request.config.GetUIActionConfigsRequest
import ltd.deepblue.eip.http.request.config.MomentsRequest
import ltd.deepblue.eip.http.response.GetUserTasksResponse
import ltd.deepblue.eip.http.response.config.GetMomentsResponse
import ltd.deepblue.eip.http.response.config.GetUIActionConfigsTreeResponse
import ltd.deepblue.eip.http.response.config.HomeResponese1
import ltd.deepblue.eip.ui.adapter.entity.home.ActionItemBannerEntity
import ltd.deepblue.eip.ui.adapter.entity.home.ActionItemGridEntity
import ltd.deepblue.eip.ui.adapter.entity.home.ActionItemListEntity
import ltd.deepblue.eip.ui.adapter.entity.home.GroupTitleEntity
import ltd.deepblue.eip.ui.adapter.entity.home.HomeEntity2
import ltd.deepblue.eip.ui.adapter.entity.home.InformationEntity
import ltd.deepblue.eip.ui.adapter.entity.home.InvoiceTableEntity
import ltd.deepblue.eip.ui.adapter.entity.home.MessageSummaryEntity
import ltd.deepblue.eip.ui.adapter.entity.home.MomentListEntity
import ltd.deepblue.eip.ui.adapter.entity.home.PaddingEntity
import ltd.deepblue.eip.ui.adapter.entity.home.TaskGroupEntity
import ltd.deepblue.eip.ui.adapter.entity.home.UiActionItemEntity17
import ltd.deepblue.eip.ui.adapter.recyclerview.HomeAdapter
import ltd.deepblue.eip.http.callback.MomentLikeHandler
import ltd.deepblue.eip.ui.fragment.base.BaseFragment
import ltd.deepblue.eip.view.DarkLoadMoreView
import ltd.deepblue.eip.view.LightLoadMoreView
import ltd.deepblue.eip.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TabFragment1 : BaseFragment() {

    /**
     * Read from the "data" argument in onCreate. Its Childs, not the config tree fetched in
     * loadData, decide which rows buildItems creates.
     */
    lateinit var mUiActionItem: UIActionItem

    /**
     * Copy-on-write, so each for loop and forEachIndexed over it walks a snapshot. That lets
     * refreshList remove and add entries while looping without a ConcurrentModificationException.
     */
    private val listEntity = CopyOnWriteArrayList<HomeEntity2>()
    /**
     * The adapter is built on this same list instance, so every change to listEntity shows up once
     * a notify method is called.
     */
    private val adapter = HomeAdapter(listEntity, MomentLikeHandler())

    /**
     * Stays false when the one-argument newInstance was used, because getBoolean returns false for
     * a missing key. When true, buttons get item type 24, the hot title gets type 22 and
     * DarkLoadMoreView is used.
     */
    private var darkBg: Boolean? = false

    //是否允许刷新任务列表
    private var taskRefreshEnabled: Boolean = true

    companion object {
        /**
         * Stores only "data", so onCreate later reads darkBg as false.
         */
        fun newInstance(data: UIActionItem): TabFragment1 {
            val args = Bundle()
            args.putSerializable("data",data)
            val fragment = TabFragment1()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(data: UIActionItem,isDarkBg : Boolean): TabFragment1 {
            val args = Bundle()
            args.putSerializable("data",data)
            args.putBoolean("isDarkBg",isDarkBg)
            val fragment = TabFragment1()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "data" argument must be present; otherwise the cast to the non-null UIActionItem
        // throws.
        mUiActionItem = arguments?.getSerializable("data") as UIActionItem
        darkBg = arguments?.getBoolean("isDarkBg")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the fragment framework attaches the returned view to its
        // container.
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_home_tab, null, false)
        return view
    }

    /**
     * Both getters call findViewById on every access. Through requireView they throw
     * IllegalStateException when the fragment has no view.
     */
    private val mSwipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.mSwipeRefreshLayout)
    private val mMainRecyclerView: RecyclerView get() = requireView().findViewById(R.id.mMainRecyclerView)

    /**
     * Only a wrapped UserChanged value reloads the page; any other wrapped value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BundleKeys<*>){
        // This shadows the parameter. From here on, event is the wrapped value.
        val event = event.value

        when(event){
            is UserChanged ->{
                loadData()
            }
        }
    }

    /**
     * 点赞 更新 点赞数量 和 阅读数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(item: MomentItem){

        // Matches with ==, so MomentItem equality decides which copies are updated. Counts are
        // written into the list's own instances and the row at that index is rebound. This happens
        // for every type 20 or 19 row, even when nothing matched. The hot list (type 20) takes
        // ReadCount and likeCount only; the recommend list (type 19) also takes isLiked.
        listEntity.forEachIndexed { index, adapterItem ->
            //更新热门动态列表
            if(adapterItem is MomentListEntity && adapterItem.itemType == 20){
                val oldListMomentItem = adapterItem.momentItems
                for( oldItem in oldListMomentItem){
                    if(item == oldItem){
                        oldItem.ReadCount = item.ReadCount
                        oldItem.likeCount = item.likeCount
                    }
                }
                //更新界面
                adapter.notifyItemChanged(index)
            }

            //更新推荐列表
            if(adapterItem is MomentListEntity && adapterItem.itemType == 19){
                val oldListMomentItem = adapterItem.momentItems
                for( oldItem in oldListMomentItem){
                    if(item == oldItem){
                        oldItem.ReadCount = item.ReadCount
                        oldItem.likeCount = item.likeCount
                        oldItem.isLiked = item.isLiked
                    }
                }
                //更新界面
                adapter.notifyItemChanged(index)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSwipeRefreshLayout.apply {
            // Posted so the first load runs after the current main-thread work, once the layout is
            // attached and the refresh indicator can show.
            post {
                loadData()
            }

            setOnRefreshListener {
                loadData()
            }
        }

        adapter.pageTitle = "首页"
    }

    /**
     * 刷新任务列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: TaskCompletedEvent) {
        // Runs only while task refresh is enabled and the fragment's tag equals "1", ignoring
        // case. tag!! throws if the fragment was added without a tag.
        if (taskRefreshEnabled && tag!!.equals("1", true)
        ) {
            val request = GetUserTasksRequest()
            TaskApi.getApi()
                .getUserTasks(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : ResponseCallback<GetUserTasksResponse>(){
                    override fun onSuccess(response: GetUserTasksResponse?) {
                        // Loops over a snapshot. Each type-25 row is removed and a new
                        // TaskGroupEntity is added at the end. For example, [banner, task,
                        // moments] becomes [banner, moments, task]. If there is no type-25 row,
                        // nothing is added.
                        for (entityBase in listEntity) {
                            if (entityBase.itemType == 25) {
                                listEntity.remove(entityBase)
                                // A null response throws here.
                                val data = response!!.data
                                listEntity.add(TaskGroupEntity(data))
                            }
                        }

                        adapter.notifyDataSetChanged()
                    }

                    override fun onComplete() {
                        super.onComplete()
                    }
                })
        }
    }

    /**
     * Turned on or off by the taskThumbnail response in buildItems. While it is false,
     * TaskCompletedEvent is ignored.
     */
    fun setTaskRefreshEnabled(taskRefreshEnabled: Boolean) {
        this.taskRefreshEnabled = taskRefreshEnabled
    }

    /**
     * Set by either the offline cache path or onSuccess in loadData, just before buildItems.
     * Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var data: HomeResponese1

    private fun loadData() {
        mSwipeRefreshLayout.isRefreshing = true

        // Only configs of the "Index" UI type are requested.
        val getUIActionConfigsRequest = GetUIActionConfigsRequest()
        getUIActionConfigsRequest.uiTypes.add("Index")

        // The moments are sorted by their UIType into the tax, hot and recommend lists, beside this
        // month's invoice summary and the stored messages. Zip waits for both calls, so a failure
        // of either one fails the whole load and onSuccess is skipped.
        val zipRequestsFunc = BiFunction<GetUIActionConfigsTreeResponse, GetMomentsResponse, HomeResponese1> { t1, t2 ->
            val response = HomeResponese1()
            // Only the first root of the config tree is kept; it is null when the tree is empty.
            response.uiActionItem = t1.data.firstOrNull()
            for (momentItem in t2.data.DataList) {
                // Moments of any other UIType are dropped. For example, types [tax, hot, hot,
                // other] give one tax item, two hot items and no recommend items.
                when (momentItem.UIType) {
                    MomentItem.UITypeEnum.tax -> response.taxListMomentItem.add(momentItem)
                    MomentItem.UITypeEnum.hot -> response.hotListMomentVideoItem.add(momentItem)
                    MomentItem.UITypeEnum.recommend -> response.recommendListMomentItem.add(momentItem)
                }
            }
            // Local reads are done inside the zip function, so the cached JSON holds them together
            // with the server data.
            response.homeInvoiceTable = InvoiceDao.getHomeInvoiceTable()
            response.listUIMessage = MessageDao.getAll()
            response
        }

        val getTaskListObservable = ConfigApi.getService().getUIActionConfigsTree(getUIActionConfigsRequest)
        val getReceiveMessageObservable = MomentApi.getApi().getMoments(MomentsRequest())

        addDisposable(Observable.zip(getTaskListObservable, getReceiveMessageObservable, zipRequestsFunc)
            .compose(RxSchedulers.applySchedulers()).doAfterNext { response ->
                run {
                    // Runs after downstream has handled the response. It overwrites the
                    // "HomeResponese1" cache key, which the offline branch below reads.
                    CacheDao.saveCache("HomeResponese1", GsonUtils.toJson(response))
                }
            }.doOnSubscribe {
                // 无网络时使用缓存的首页数据
                if (!NetworkUtils2.isNetworkAvailable(activity)) {
                    val homeResponse =
                        GsonUtils.fromJson(CacheDao.getCache("HomeResponese1"), HomeResponese1::class.java)
                    homeResponse?.let {
                        data = it
                        buildItems(mUiActionItem)
                        adapter.setEnableLoadMore(true)
                    }
                }
            }
            .subscribeWith(object : ResponseCallback<HomeResponese1>(){
                override fun onSuccess(response: HomeResponese1) {
                    // A fresh response replaces any cached data and rebuilds the whole list.
                    data = response
                    buildItems(mUiActionItem)
                    adapter.setEnableLoadMore(true)
                }

                override fun onFinish() {
                    super.onFinish()
                    // 将下拉刷新去除
                    mSwipeRefreshLayout.isRefreshing = false
                    adapter.setEnableLoadMore(true)
                }
            }))
    }

    /**
     * Created again on every buildItems call, each time with one span.
     */
    lateinit var mGridLayoutManager: GridLayoutManager

    /**
     * Does nothing when Childs is null, which keeps the previous rows. Otherwise it clears
     * listEntity and adds entities in the order of Childs. Tag "ButtonGroup" picks button-style
     * rows; any other tag is matched on Code alone, and unknown codes add nothing.
     */
    private fun buildItems(uiActionItem: UIActionItem) {
        if (uiActionItem.Childs != null) {
            listEntity.clear()

            mGridLayoutManager = GridLayoutManager(
                activity,
                1
            )

            mMainRecyclerView.layoutManager = mGridLayoutManager

            for (item in uiActionItem.Childs) {

                if(item.Tag == "ButtonGroup"){
                    when (item.Code) {
                        "focusButtonGroup",
                        "invoiceButtonGroup" -> {
                            // The dark background swaps in item type 24 for the same button
                            // entity.
                            if (darkBg!!) {
                                val adapterItem = ActionItemListEntity(item).apply {
                                    itemType = 24
                                }

                                listEntity.add(adapterItem)
                            } else {
                                val adapterItem = ActionItemListEntity(item)
                                listEntity.add(adapterItem)
                            }

                        }

                        "messageSummaryGroup" -> {
                            // The invoice table is added first and the stored messages second,
                            // both from the current data.
                            val adapterItem = MessageSummaryEntity(item)
                            adapterItem.addData(data.homeInvoiceTable)
                            adapterItem.addData(data.listUIMessage)
                            listEntity.add(adapterItem)
                        } //消息摘要
                        "receiveInvoiceGroup" -> {
                            val adapterItem = UiActionItemEntity17(item)

                            // A title row is placed directly above the receive-invoice entity.
                            listEntity.add(GroupTitleEntity("收发票"))
                            listEntity.add(adapterItem)
                        }

                        else -> {
                            // 其它按钮组逐个添加子按钮
                            item.Childs.forEach {
                                listEntity.add(ActionItemGridEntity(it))
                            }
                        }
                    }

                } else {

                    when (item.Code) {

                        "invoiceInfoGroup" -> {
                            // Each of the following groups is preceded by a padding row of 8.
                            val invoiceGroupSpaceDecoration = PaddingEntity(8)
                            listEntity.add(invoiceGroupSpaceDecoration)

                            val invoiceGroupIcon = item.Image
                            val adapterItem = InformationEntity(invoiceGroupIcon, data.taxListMomentItem)
                            listEntity.add(adapterItem)
                        }

                        "invoiceSummaryGroup" -> {
                            val invoiceGroupSpaceDecoration = PaddingEntity(8)
                            listEntity.add(invoiceGroupSpaceDecoration)

                            val adapterItem = InvoiceTableEntity(item,data.homeInvoiceTable)
                            listEntity.add(adapterItem)
                        }

                        "invoiceSummaryGroup2" -> {
                            val invoiceGroupSpaceDecoration = PaddingEntity(8)
                            listEntity.add(invoiceGroupSpaceDecoration)

                            // Same as invoiceSummaryGroup, but with item type 14.
                            val adapterItem = InvoiceTableEntity(item,data.homeInvoiceTable,14)
                            listEntity.add(adapterItem)
                        }

                        "taskThumbnail" -> {
                            // 任务总览
                            val request = GetUserTasksRequest()
                            // The request is asynchronous, so its TaskGroupEntity is added at the
                            // end of the list, not at this group's position. Any existing type-25
                            // row is removed first, so this path leaves at most one. onFinish
                            // refreshes the whole list.
                            TaskApi.getApi()
                                .getUserTasks(request)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe(object : ResponseCallback<GetUserTasksResponse>(){
                                    override fun onSuccess(response: GetUserTasksResponse?) {
                                        // A non-empty task list enables refreshList; an empty one
                                        // disables it and adds no task row.
                                        if (response!!.Data.size > 0) {
                                            setTaskRefreshEnabled(true)
                                            val data = response.data
                                            listEntity.removeAll(listEntity.filter { it.itemType == 25 })
                                            listEntity.add(TaskGroupEntity(data))
                                        } else {
                                            // 去除 任务总览
                                            setTaskRefreshEnabled(false)
                                        }

                                    }

                                    override fun onFinish() {
                                        super.onFinish()
                                        adapter.notifyDataSetChanged()
                                    }
                                })
                        }

                        "messageGroup" -> {
                            // Reads MessageDao directly instead of data.listUIMessage. Only a
                            // padding row and a type-13 title row are added; no message rows are
                            // added here.
                            val messages = MessageDao.getAll()
                            //判断消息列表是否有数据
                            if (messages.size != 0) {
                                val invoiceGroupSpaceDecoration = PaddingEntity(8)
                                listEntity.add(invoiceGroupSpaceDecoration)

                                // 如果消息列表不为空则添加消息标题
                                listEntity.add(HomeEntity2(13))
                            }

                        }

                        "slideShowGroup" -> {
                            val invoiceGroupSpaceDecoration = PaddingEntity(8)
                            listEntity.add(invoiceGroupSpaceDecoration)

                            val adapterItem = ActionItemBannerEntity(item)

                            listEntity.add(adapterItem)
                        }

                        "hotMomentGroup" ->{
                            // Shown only when hotListMomentVideoItem is non-empty.
                            if(data.hotListMomentVideoItem.size > 0){
                                // Both branches add the same hot moment list. Only the title type
                                // differs: 22 on a dark background, 18 otherwise.
                                if (darkBg!!) {
                                    val adapterItem = GroupTitleEntity(item.Name, 22)

                                    listEntity.add(adapterItem)

                                    val recommendListMoments = data.hotListMomentVideoItem

                                    val adapterItem1 = MomentListEntity(recommendListMoments)

                                    listEntity.add(adapterItem1)
                                } else {
                                    val adapterItem = GroupTitleEntity(item.Name, 18)

                                    listEntity.add(adapterItem)

                                    val recommendListMoments = data.hotListMomentVideoItem

                                    val adapterItem1 = MomentListEntity(recommendListMoments)

                                    listEntity.add(adapterItem1)
                                }
                            }
                        }

                        "recommendGroup" ->{
                            // Shown only when recommendListMomentItem is non-empty.
                            if(data.recommendListMomentItem.size > 0){
                                val adapterItem = GroupTitleEntity(item.Name)

                                listEntity.add(adapterItem)

                                val recommendListMoments = data.recommendListMomentItem

                                // Type 19 is the type that onEventMainThread updates, including
                                // isLiked.
                                val adapterItem1 = MomentListEntity(recommendListMoments, 19)

                                listEntity.add(adapterItem1)
                            }
                        }
                    }
                }
            }

            // The adapter is attached only after the list is filled, on each rebuild.
            mMainRecyclerView.adapter = adapter

            adapter.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
                override fun getSpanSize(gridLayoutManager: GridLayoutManager?, position: Int): Int {
                    // Types 1 and 11 take one span, type 8 takes half the span count by integer
                    // division, and every other type takes the full row. For example, a span count
                    // of 4 gives 1, 2 and 4.
                    return when(adapter.getItemViewType(position)){
                        1,
                        11 -> {
                            1
                        }

                        8 ->{
                            gridLayoutManager!!.spanCount / 2
                        }

                        else ->{
                            gridLayoutManager!!.spanCount
                        }
                    }
                }
            })

            if (darkBg!!) {
                adapter.setLoadMoreView(DarkLoadMoreView())
            } else {
                adapter.setLoadMoreView(LightLoadMoreView())
            }

            // An empty listener, followed by loadMoreEnd(false): loading is marked finished and
            // the end view stays visible instead of being hidden.
            adapter.setOnLoadMoreListener { }
            adapter.loadMoreEnd(false)

            // One full notify covers the clear and all the additions above.
            adapter.notifyDataSetChanged()


        }
    }

}
