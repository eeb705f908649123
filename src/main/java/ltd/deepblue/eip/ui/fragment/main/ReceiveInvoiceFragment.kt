/*
 * Shows the receive-invoice screen as pager tabs, taken from the Childs of the first entry in the
 * configs returned by ConfigApi. When the request is subscribed, a cached copy of an earlier
 * response is drawn at once. Each new response is then saved back to the cache, and onSuccess
 * rebuilds the pager from it. The whole chain is registered through addDisposable.
 */
package ltd.deepblue.eip.ui.fragment.main

import android.os.Bundle

import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.FragmentReviceInvoiceBinding
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.dao.CacheDao
import ltd.deepblue.eip.http.request.base.BaseRequest
import ltd.deepblue.eip.http.response.config.GetReceiveInvoiceUIConfigs
import ltd.deepblue.eip.ui.adapter.viewpager.ReceiveInvoiceViewPagerAdapter
import ltd.deepblue.eip.ui.fragment.base.DataBindingFragment
import ltd.deepblue.eip.utils.GsonUtils
import ltd.deepblue.eip.utils.RxSchedulers

import api.ConfigApi

class ReceiveInvoiceFragment : DataBindingFragment<FragmentReviceInvoiceBinding>() {
    /**
     * The same key is used both for reading the cache on subscribe and for writing it after each
     * response.
     */
    private val cacheName = "ReceiveInvoiceFragment"

    companion object {
        fun newInstance(): ReceiveInvoiceFragment {
            val args = Bundle()
            val fragment = ReceiveInvoiceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_revice_invoice
    override fun initView() {
        super.initView()
        // Alias used to reach cacheName from inside the Rx callbacks.
        val fragment = this
        addDisposable(
            ConfigApi.getService().getReceiveInvoiceUIConfigs(BaseRequest())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe() {
                    // Show the cached configs until the response arrives
                    val cache = GsonUtils.fromJson(
                        CacheDao.getCache(fragment.cacheName),
                        GetReceiveInvoiceUIConfigs::class.java
                    )
                    // With no cache, or a cache that does not parse, the pager stays empty until
                    // the response arrives.
                    if (cache == null) {
                        return@doOnSubscribe
                    }
                    val adapter = ReceiveInvoiceViewPagerAdapter(
                        childFragmentManager,
                        cache.Data?.firstOrNull()?.Childs
                    )
                    binding.viewPager.adapter = adapter
                    binding.tabLayout.setupWithViewPager(binding.viewPager)
                    // With no pages the pager keeps a limit of 0, which it raises to its minimum.
                    binding.viewPager.offscreenPageLimit = cache.Data?.firstOrNull()?.Childs?.size ?: 0
                }
                .doAfterNext({
                    // doAfterNext runs after the downstream onNext, so the cache is written only
                    // once the callback has handled the response. The full response is stored as
                    // JSON.
                    CacheDao.saveCache(fragment.cacheName, GsonUtils.toJson(it))
                })
                .subscribeWith(object : ResponseCallback<GetReceiveInvoiceUIConfigs>() {
                    // This replaces any adapter built from the cache with a new adapter over the
                    // fresh Childs.
                    override fun onSuccess(it: GetReceiveInvoiceUIConfigs?) {
                        val adapter = ReceiveInvoiceViewPagerAdapter(
                            childFragmentManager,
                            it?.Data?.firstOrNull()?.Childs
                        )
                        // As on the cached path, an empty Data or a null Childs gives no pages.
                        binding.viewPager.offscreenPageLimit = it?.Data?.firstOrNull()?.Childs?.size ?: 0
                        binding.viewPager.adapter = adapter
                        // This is called right after the adapter is attached, so the pager's page
                        // count is re-read from the new adapter.
                        adapter.notifyDataSetChanged()
                        // setupWithViewPager is called again so the tabs follow the new adapter
                        // rather than the cached one.
                        binding.tabLayout.setupWithViewPager(binding.viewPager)
                    }
                })
        )
    }
}
