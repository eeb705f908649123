/*
 * Shows the family invoice folder. On start it requests the family status, and every response,
 * whether from the offline cache or the network, goes to showFamilyContent. That method either
 * embeds FamilyInvoiceFragment or routes to the invitation or create-family screen and closes this
 * one. When no network is available at subscribe time, the last cached response is shown first,
 * and each network response is written back under CACHE_KEY after it has been delivered. The
 * folderMenu visibility serves as the marker that content is on screen, and the error handler
 * reads it. The top-bar button repeats the family request and routes the same three ways without
 * closing this screen.
 */
package ltd.deepblue.eip.ui.activity

import android.util.TypedValue
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import app.marker.FamilyMembersChangedEvent
import event.FamilyChangeEvent as QuitFamilyEvent
import api.FamilyApi
import ltd.deepblue.eip.App
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityFamilyInvoiceFolderBinding
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.dao.CacheDao
import ltd.deepblue.eip.http.requestmodel.GetFamilyRequest
import ltd.deepblue.eip.http.requestmodel.GetFamilyResponse
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.ui.fragment.main.FamilyInvoiceFragment
import ltd.deepblue.eip.utils.ClickThrottle
import ltd.deepblue.eip.utils.GsonUtils
import ltd.deepblue.eip.utils.LoginRequiredClickListener
import ltd.deepblue.eip.utils.NetworkUtils2
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences

/**
 * 家庭票夹
 */
@Route(path = "/App/Family/FamilyInvoiceFolderActivity")
class FamilyInvoiceFolderActivity : DataBindingActivity<ActivityFamilyInvoiceFolderBinding>() {
    
    override fun getLayoutId(): Int {
        return R.layout.activity_family_invoice_folder
    }
    
    override fun isToolbarEnabled(): Boolean {
        return true
    }
    
    override fun injectRouteParams() {
        ARouter.getInstance().inject(this)
    }
    
    override fun initTopBar() {
        super.initTopBar()
        topBar.setTitle("家庭票夹")
        val rightButton = topBar.addRightTextButton("家庭成员", R.id.topbar_right_family_button)
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        rightButton.setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                // Nothing is logged or requested when ClickThrottle refuses the click.
                if (!ClickThrottle.isAllowed()) return

                MobclickAgent.onEvent(context, "click", "家庭成员")
                
                // This subscription is not handed to addDisposable, and its callback opens another
                // screen while leaving this one open underneath.
                FamilyApi.getService()
                    .getFamily(GetFamilyRequest())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(FamilyStatusCallback())
            }
        })
    }
    
    override fun initData() {
        // The flag is cleared as soon as the banner is shown, not when it is closed, so the banner
        // appears on one launch only, even if close is never tapped.
        if (AppPreferences.getInstance().shouldShowFamilyBanner()) {
            // 显示banner
            binding.banner.visibility = View.VISIBLE
            // banner点击关闭banner
            binding.bannerClose.setOnClickListener(::onBannerCloseClick)
            // 将标志位设置为无需显示banner
            AppPreferences.getInstance().setShowFamilyBanner(false)
        }
        
        binding.folderMenu.setOnClickListener(::onFolderMenuClick)
        
        loadFamily()
    }

    private fun loadFamily() {
        val call = FamilyApi.getService().getFamily(GetFamilyRequest())
        // doOnSubscribe runs before the request goes out, so cached data can appear at once, and
        // doAfterNext saves the response only after the subscriber has handled it.
        val response = call.compose(RxSchedulers.applySchedulers())
            .doOnSubscribe(this::showCachedFamilyIfOffline)
            .doAfterNext(::cacheFamilyResponse)
            .subscribeWith(object : ResponseCallback<GetFamilyResponse>() {
                // An error message closes the screen unless cached content is already shown, so it is never left without content.
                override fun showMessage(message: String?) {
                    super.showMessage(message)
                    if (binding.folderMenu.visibility != View.VISIBLE) {
                        finish()
                    }
                }

                override fun onSuccess(response: GetFamilyResponse?) {
                    showFamilyContent(response)
                }
            })
        // Handed to the base class with the activity's other subscriptions, unlike the top-bar
        // request.
        addDisposable(response)
    }

    private fun showCachedFamilyIfOffline(disposable: Disposable) {
        val network = NetworkUtils2.isNetworkAvailable(App.getAppContext())
        // The cache is read only when offline. Online, the screen waits for the network response
        // instead.
        if (!network) {
            val json = CacheDao.getCache(CACHE_KEY)
            val getFamilyResponse = GsonUtils.fromJson(json, GetFamilyResponse::class.java)
            showFamilyContent(getFamilyResponse)
        }
    }

    private fun cacheFamilyResponse(response: GetFamilyResponse?) {
        // The whole response is serialized even when its Data is null, so the cache mirrors the
        // last delivered response rather than the last known family.
        val json = GsonUtils.toJson(response)
        CacheDao.saveCache(CACHE_KEY, json)
    }

    private fun showFamilyContent(response: GetFamilyResponse?) {
        // A null response leaves the screen unchanged.
        if (response != null) {
            if (response.Data != null) {
                // With Data present, the fragment is added to fragment_content and folderMenu
                // becomes visible, which later stops an error message from closing the screen.
                // With Data null and one pending confirm, the invitation screen opens with
                // operation type 1. With Data null and confirms null or empty, the create-family
                // screen opens.
                supportFragmentManager.beginTransaction().add(
                    R.id.fragment_content,
                    FamilyInvoiceFragment.newInstance(
                        response.Data
                    ),
                    ""
                ).commit()
                binding.folderMenu.visibility = View.VISIBLE
            } else if (response.confirms != null && response.confirms.size > 0) {
                ARouter.getInstance()
                    .build("/App/Family/FamilyInvitationActivity")
                    .withObject("mConfirms", response.confirms)
                    .withInt("mOperationType", 1)
                    .navigation(context, object : NavCallback() {
                        // finish runs in onArrival, so this screen closes only once navigation
                        // reaches its target. If the route never arrives, the screen stays open.
                        override fun onArrival(postcard: Postcard?) {
                            finish()
                        }
                    })
            } else {
                ARouter.getInstance()
                    .build("/App/Family/CreateFamilyActivity")
                    .withInt("mOperationType", 1)
                    .navigation(context, object : NavCallback() {
                        override fun onArrival(postcard: Postcard?) {
                            finish()
                        }
                    })
            }
        }
    }
    
    /**
     * A nested rather than inner class, so it holds no reference to the activity. It follows
     * showFamilyContent's three cases but reads response.data, passes operation type 2 to the
     * invitation screen and no type to the create screen, and never finishes anything.
     */
    class FamilyStatusCallback : ResponseCallback<GetFamilyResponse>() {
        override fun onSuccess(response: GetFamilyResponse) {
            // 已有家庭
            if (response.data != null) {
                ARouter.getInstance()
                    .build("/App/Family/FamilyMemberListActivity")
                    .withObject("mFamilyModel", response.data)
                    .navigation()
            } else {
                // 待确认邀请函
                if (response.confirms != null && response.confirms.size > 0) {
                    ARouter.getInstance()
                        .build("/App/Family/FamilyInvitationActivity")
                        .withInt("mOperationType", 2)
                        .withObject("mConfirms", response.confirms)
                        .navigation()
                } else {
                    ARouter.getInstance()
                        .build("/App/Family/CreateFamilyActivity")
                        .navigation()
                }
            }
            
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFamilyChange(t: FamilyMembersChangedEvent?) {
        // do nothing
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventQuitFamily(t: QuitFamilyEvent?) {
        finish()
    }

    private fun onFolderMenuClick(view: View) {
        MobclickAgent.onEvent(context, "click", "家庭票夹-收家庭票据")
        // Logs the analytics click first, then opens the route with the main source type under
        // FuntionsMoreActivity's key.
        ARouter.getInstance().build("/App/FuntionsMore")
            .withInt(FuntionsMoreActivity.SOURCE_TYPE_KEY, FuntionsMoreActivity.SOURCE_TYPE_MAIN).navigation()
    }
    
    private fun onBannerCloseClick(view: View) {
        binding.banner.visibility = View.GONE
    }

    companion object {
        /**
         * The same key serves the read in showCachedFamilyIfOffline and the write in
         * cacheFamilyResponse. Changing it leaves existing cached data unread.
         */
        const val CACHE_KEY = "CACHE_FAMILY_RESPONSE_NAME"
    }
}
