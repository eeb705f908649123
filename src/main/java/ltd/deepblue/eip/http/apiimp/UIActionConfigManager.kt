/*
 * Keeps the UI action configuration in memory, falling back to a JSON copy stored in CacheDao
 * under UIActionConfigs, and refreshes both from the config service. Every lookup goes through
 * loadConfigOrNull, which parses the cached JSON only while mData is null and then reuses the
 * result. After a successful response, fetchConfigs replaces mData and rewrites the cache. Until
 * some configuration parses, the lookups return null and loadConfig throws.
 */
package ltd.deepblue.eip.http.apiimp

import android.annotation.SuppressLint
import android.text.TextUtils
import api.ConfigApi
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.dao.CacheDao
import ltd.deepblue.eip.http.model.config.UIActionItem
import ltd.deepblue.eip.http.request.config.GetUIActionConfigsRequest
import ltd.deepblue.eip.http.response.config.GetUIActionConfigsTreeResponse
import ltd.deepblue.eip.utils.GsonUtils
import ltd.deepblue.eip.utils.RxSchedulers

object UIActionConfigManager {
    const val invoiceFolderFeature = "invoiceFolderFeature"
    const val alipayLoginFeature = "alipayLoginFeature"
    const val btnFamilyShare = "familyFeature"
    const val sharePSBFeature = "sharePSBFeature"
    /**
     * Shared by every lookup; once set, later lookups never reread the cache until fetchConfigs
     * overwrites it.
     */
    var mData: GetUIActionConfigsTreeResponse? = null

    fun loadConfig(): GetUIActionConfigsTreeResponse {
        // The !! throws NullPointerException when neither memory nor the cache yields a
        // configuration.
        return loadConfigOrNull()!!
    }

    private fun loadConfigOrNull(): GetUIActionConfigsTreeResponse? {
        // A null parse result leaves mData null, so the next call tries parsing the cache again.
        if (mData == null) {
            mData = GsonUtils.fromJson<GetUIActionConfigsTreeResponse>(
                CacheDao.queryCache(
                    "UIActionConfigs", true
                ), GetUIActionConfigsTreeResponse::class.java
            )
        }
        return mData
    }

    fun findFeatureByCode(name: String?): UIActionItem? {
        // Features are matched by Code here, while findItemByUiType searches the separate data
        // list by UIType.
        val data: List<UIActionItem> = loadConfigOrNull()?.features
            ?: return null
        for (item in data) {
            if (item.Code == name) return item
        }
        return null
    }

    fun findItemByUiType(name: String?): UIActionItem? {
        // Null or empty names return null before any configuration is loaded.
        if (TextUtils.isEmpty(name)) return null
        val list = loadConfigOrNull()?.data ?: return null
        for (item in list) {
            if (item.UIType == name) return item
        }
        return null
    }

    @SuppressLint("CheckResult")
    fun fetchConfigs(block: (GetUIActionConfigsTreeResponse) -> Unit) {
        val request = GetUIActionConfigsRequest()
        // Asks the service for the tabs and features UI types.
        request.uiTypes.add("tabs")
        request.uiTypes.add("features")
        ConfigApi.getService().getUIActionConfigsTree(request)
            .compose<GetUIActionConfigsTreeResponse>(RxSchedulers.applySchedulers<GetUIActionConfigsTreeResponse>())
            .subscribeWith<ResponseCallback<GetUIActionConfigsTreeResponse>>(object :
                ResponseCallback<GetUIActionConfigsTreeResponse>() {
                override fun onSuccess(response: GetUIActionConfigsTreeResponse) {
                    // block runs before mData and the cache are updated, so a lookup made inside
                    // block still sees the previous configuration.
                    block(response)
                    mData = response
                    // The cached JSON is what loadConfigOrNull parses the next time mData is null.
                    CacheDao.saveCache("UIActionConfigs", GsonUtils.toJson(mData))
                }
            })
    }
}
