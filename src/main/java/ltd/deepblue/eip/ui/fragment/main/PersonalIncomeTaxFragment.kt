/*
 * Shows the personal-tax home screen as a one-column list built from a server-sent UI config tree
 * plus moment posts. loadData zips the tax UI config request with the moments request and keeps
 * only tax-type moments. It caches the merged result under cacheName and hands it to
 * populateEntities, which rebuilds listEntity (the list HomeAdapter shares) from the tree's child
 * codes. Cached data is bound first when the request is subscribed, then replaced by fresh data.
 * EventBus events either reload on a user change or patch read and like counts in place, and the
 * title-bar family button routes to one of three family screens based on the server's reply.
 */
package ltd.deepblue.eip.ui.fragment.main

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import logging.Logger
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.FragmentPersonalIncomeTaxBinding
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.dao.CacheDao
import ltd.deepblue.eip.http.model.config.MomentItem
import ltd.deepblue.eip.http.model.config.UIActionItem
import ltd.deepblue.eip.http.request.config.GetUIActionConfigsRequest
import ltd.deepblue.eip.http.request.config.MomentsRequest
import ltd.deepblue.eip.http.requestmodel.GetFamilyRequest
import ltd.deepblue.eip.http.requestmodel.GetFamilyResponse
import ltd.deepblue.eip.http.response.config.GetMomentsResponse
import ltd.deepblue.eip.http.response.config.GetUIActionConfigsTreeResponse
import ltd.deepblue.eip.http.response.config.HomeResponese1
import ltd.deepblue.eip.ui.adapter.entity.home.HomeEntity2
import ltd.deepblue.eip.ui.adapter.entity.home.UiActionItemEntity21
import ltd.deepblue.eip.ui.adapter.entity.home.GroupTitleEntity
import ltd.deepblue.eip.ui.adapter.entity.home.UiActionItemEntity17
import ltd.deepblue.eip.ui.adapter.entity.home.FamilyBottomEntity
import ltd.deepblue.eip.ui.adapter.entity.home.Tax2GroupEntity
import ltd.deepblue.eip.ui.adapter.entity.home.MomentListEntity
import ltd.deepblue.eip.ui.adapter.recyclerview.HomeAdapter
import ltd.deepblue.eip.ui.fragment.base.DataBindingFragment
import ltd.deepblue.eip.utils.ClickThrottle
import ltd.deepblue.eip.utils.GsonUtils
import ltd.deepblue.eip.utils.LoginRequiredClickListener
import ltd.deepblue.eip.utils.RxSchedulers
import api.ConfigApi
import api.MomentApi
import api.FamilyApi
import app.constant.BundleKeys
import app.constant.UserChanged
import com.alibaba.android.arouter.launcher.ARouter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * initView must run before loadData, populateEntities or any event handler, because they use the
 * lateinit adapter and layout manager set there.
 */
class PersonalIncomeTaxFragment : DataBindingFragment<FragmentPersonalIncomeTaxBinding>() {

    /**
     * Key under which the last merged response is stored as JSON in CacheDao and read back at the
     * start of the next load.
     */
    private val cacheName = "PersonalIncomeTaxFragment"

    private lateinit var homeMainAdapter: HomeAdapter
    private lateinit var gridLayoutManager: GridLayoutManager

    /**
     * Passed to HomeAdapter by reference; populateEntities and onEventMainThread change it and
     * then notify the adapter, so its order defines the adapter positions.
     */
    private val listEntity = ArrayList<HomeEntity2>()

    override fun getLayoutId(): Int = R.layout.fragment_personal_income_tax

    override fun initView() {
        super.initView()

        gridLayoutManager = GridLayoutManager(activity, 1)
        binding.recyclerView.layoutManager = gridLayoutManager
        homeMainAdapter = HomeAdapter(listEntity)
        binding.recyclerView.adapter = homeMainAdapter


        binding.titleBar.setTitle(R.string.eip_title_personal_tax)

        // Posting defers the first load until the refresh layout's queued UI work runs; later
        // loads come from pull-to-refresh and user-change events.
        binding.refreshLayout.post { loadData() }
        homeMainAdapter.pageTitle = "个税"

        binding.refreshLayout.setOnRefreshListener { loadData() }

        val btnFamily: Button = binding.titleBar.addRightTextButton("家庭成员", R.id.topbar_right_family_button)
        btnFamily.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        btnFamily.setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                // ClickThrottle drops rapid repeat taps, so repeated taps do not each send a
                // family query.
                if (ClickThrottle.isAllowed()) {
                    MobclickAgent.onEvent(activity, "click", "家庭成员")
                    val request = GetFamilyRequest()
                    FamilyApi.getService().getFamily(request)
                            .compose(RxSchedulers.applySchedulers())
                            .subscribe(FamilyQuerySubscriber())
                }
            }
        })

        // Visibility is decided once here, from whatever feature config UIActionConfigManager
        // holds when the view is created.
        if (UIActionConfigManager.findFeatureByCode("familyFeature") != null) {
            btnFamily.visibility = View.VISIBLE
        } else {
            btnFamily.visibility = View.GONE
        }
    }

    /**
     * Called on first show, on pull-to-refresh and when the user changes; each call adds a new
     * disposable and rebuilds the whole list.
     */
    fun loadData() {
        val uiActionsRequest = GetUIActionConfigsRequest()
        uiActionsRequest.uiTypes.add("Tax")
        val taxUIAction =
                ConfigApi.getService().getUIActionConfigsTree(uiActionsRequest)

        val momentsRequest = MomentsRequest()
        val response = MomentApi.getApi().getMoments(momentsRequest)

        // zip waits for both requests and emits one combined HomeResponese1; if either request
        // fails, no merged value is produced.
        addDisposable(Observable.zip<GetUIActionConfigsTreeResponse, GetMomentsResponse, HomeResponese1>(
                taxUIAction,
                response,
                BiFunction { getUIActionConfigsTreeResponse, getMomentsResponse ->
                    val response = HomeResponese1()
                    // Requires the tree response to hold at least one node; only the first is
                    // used, as the root whose Childs become the list sections.
                    response.uiActionItem = (getUIActionConfigsTreeResponse.data[0])

                    response.taxListMomentItem = ArrayList()
                    // Keeps moments whose UIType equals tax, in their original order, and skips
                    // entries with an empty UIType. For example, tax, empty, other, tax yields two
                    // items.
                    for (momentItem in getMomentsResponse.data.DataList) {
                        if (!TextUtils.isEmpty(momentItem.UIType)) {
                            if (momentItem.UIType == MomentItem.UITypeEnum.tax) {
                                response.taxListMomentItem.add(momentItem)
                            }
                        }
                    }
                    response
                }).compose(RxSchedulers.applySchedulers()).doOnSubscribe { disposable ->
            // 先用缓存的数据显示
            val responseC = GsonUtils.fromJson(CacheDao.getCache(cacheName), HomeResponese1::class.java)
            binding.recyclerView.post {
                if (responseC != null)
                    bindResponse(responseC)
            }
        }.doAfterNext { response ->
            //缓存本次结果
            val json = GsonUtils.toJson(response)
            // Saved after the value has been passed downstream, so the next load's cached display
            // shows this result.
            CacheDao.saveCache(cacheName, json)
        }
                .subscribeWith(object : ResponseCallback<HomeResponese1>() {
                    override fun onFinish() {
                        super.onFinish()
                        // Stops the pull-to-refresh spinner when the callback finishes.
                        binding.refreshLayout.isRefreshing = false
                    }

                    override fun onSuccess(response: HomeResponese1) {
                        bindResponse(response)
                    }
                }))
    }

    /**
     * Picks the family screen: the member list when the user already has a family, the invitation
     * screen when pending confirms exist, otherwise family creation. When data is present it takes
     * priority over confirms.
     */
    private class FamilyQuerySubscriber : ResponseCallback<GetFamilyResponse>() {
        override fun onSuccess(response: GetFamilyResponse) {
            if (response.data != null) {
                //有自己的家庭成员信息
                ARouter
                        .getInstance().build("/App/Family/FamilyMemberListActivity")
                        .withObject("mFamilyModel", response.data).navigation()
            } else if (response.confirms != null && response.confirms.size > 0) {
                //检测是否有收到别人的家庭邀请
                ARouter
                        .getInstance()
                        .build("/App/Family/FamilyInvitationActivity")
                        .withInt("mOperationType", 2)
                        .withObject("mConfirms", response.confirms)
                        .navigation()
            } else {
                //都没有就要去创建家庭了
                ARouter.getInstance().build("/App/Family/CreateFamilyActivity").navigation()
            }
        }
    }

    private fun bindResponse(response: HomeResponese1) {
        populateEntities(response)
    }

    private fun populateEntities(response: HomeResponese1) {
        val homeUiActionItem: UIActionItem = response.uiActionItem
        // With null Childs, the old list and the adapter are left untouched.
        if (homeUiActionItem.Childs != null) {
            // Cleared before refilling, so binding the cache and then the network result never
            // duplicates rows.
            listEntity.clear()
            for (item in homeUiActionItem.Childs) {
                Logger.log("initMainRecyclerview", item.Code)
                // Each child code maps to one or two rows in tree order; unknown codes add
                // nothing.
                when (item.Code) {
                    "robotGroup" -> {
                        val item4 = UiActionItemEntity21(item)
                        listEntity.add(item4)
                    }
                    "taxMomentGroup" -> {
                        if (response.taxListMomentItem.size > 0) {
                            listEntity.add(GroupTitleEntity(item.Name))
                            listEntity.add(MomentListEntity(response.taxListMomentItem))
                        }
                    }
                    "tax2Group" -> {
                        // Unlike taxMomentGroup, which is dropped when there are no tax moments,
                        // tax2Group is always added; it shares the same moment list and passes the
                        // extra title argument 30.
                        val listItems: List<MomentItem> = response.taxListMomentItem
                        val item5 = Tax2GroupEntity(item, listItems)
                        listEntity.add(GroupTitleEntity(item.Name, 30))
                        listEntity.add(item5)
                    }
                    "taxGroup" -> {
                        val item6 = UiActionItemEntity17(item)
                        listEntity.add(GroupTitleEntity(item.Name))
                        listEntity.add(item6)
                    }
                    "familyBottomGroup" -> {
                        val image: String? = item.Image
                        val deviceBean = FamilyBottomEntity(image)
                        listEntity.add(deviceBean)
                    }
                }
            }
            // Sets spans per view type on every rebuild: types 1 and 11 take one span, 8 takes
            // spanCount divided by two in integer division, and all others take the full row.
            homeMainAdapter.setSpanSizeLookup { gridLayoutManager, position ->
                when (homeMainAdapter.getItemViewType(position)) {
                    1, 11 -> 1
                    8 -> gridLayoutManager.spanCount / 2
                    else -> gridLayoutManager.spanCount
                }
            }
            homeMainAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BundleKeys<*>) { //定义处理信息的方法
        // Only events carrying a UserChanged trigger a reload; other BundleKeys values are ignored.
        if (event.value is UserChanged) {
            loadData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(item: MomentItem) {
        // index tracks the adapter position of each entity, since the order of listEntity matches
        // the adapter positions.
        var index = 0
        for (entity in listEntity) {
            if (entity is MomentListEntity) {
                for (momentItem in entity.momentItems) {
                    // Matching uses MomentItem equality; only the read and like counts are copied
                    // onto the shown item.
                    if (item == momentItem) {
                        momentItem.ReadCount = item.ReadCount
                        momentItem.likeCount = item.likeCount
                    }
                }
                // Notified for every moment row, whether or not a match was found in it.
                homeMainAdapter.notifyItemChanged(index)
            }
            if (entity is Tax2GroupEntity) {
                for (momentItem in entity.momentItems) {
                    if (item == momentItem) {
                        momentItem.ReadCount = item.ReadCount
                        momentItem.likeCount = item.likeCount
                    }
                }
                homeMainAdapter.notifyItemChanged(index)
            }
            index++
        }
    }

    companion object {

        /**
         * The arguments bundle is left empty, and nothing shown here reads from it.
         */
        fun newInstance(): PersonalIncomeTaxFragment {
            val args = Bundle()
            val fragment = PersonalIncomeTaxFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
