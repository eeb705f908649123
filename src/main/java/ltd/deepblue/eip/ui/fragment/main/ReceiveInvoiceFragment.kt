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
                    // With no usable cache, the pager stays empty until the response arrives.
                    if (cache == null) {
                        return@doOnSubscribe
                    }
                    // Only the Childs of the first Data entry become pages.
                    val adapter = ReceiveInvoiceViewPagerAdapter(
                        childFragmentManager,
                        cache.Data?.get(0)?.Childs
                    )
                    binding.viewPager.adapter = adapter
                    binding.tabLayout.setupWithViewPager(binding.viewPager)
                    // Throws if Data is empty, or if Data or Childs is null.
                    binding.viewPager.offscreenPageLimit = cache.Data?.get(0)?.Childs?.size!!
                }
                .doAfterNext({
                    // Runs after the response has passed downstream, so the next open starts from
                    // this response.
                    CacheDao.saveCache(fragment.cacheName, GsonUtils.toJson(it))
                })
                .subscribeWith(object : ResponseCallback<GetReceiveInvoiceUIConfigs>() {
                    override fun onSuccess(it: GetReceiveInvoiceUIConfigs?) {
                        val adapter = ReceiveInvoiceViewPagerAdapter(
                            childFragmentManager,
                            it?.Data?.get(0)?.Childs
                        )
                        // As on the cached path, this throws when Data is empty or when Data or
                        // Childs is null.
                        binding.viewPager.offscreenPageLimit = it?.Data?.get(0)?.Childs?.size!!
                        binding.viewPager.adapter = adapter
                        adapter.notifyDataSetChanged()
                        // Rebound after the new adapter is set, so the tabs follow the fresh
                        // pages.
                        binding.tabLayout.setupWithViewPager(binding.viewPager)
                    }
                })
        )
    }
}
