/*
 * Builds the family invoice screen as a tabbed pager, with one leading "全部" tab and then one tab
 * per family member whose JoinStatus is 0. newInstance hands the model over twice, as a field and
 * as a serialized argument, and initView reads it back from the arguments. Each accepted member's
 * nickname is also registered with UserSession.
 */
package ltd.deepblue.eip.ui.fragment.main

import android.os.Bundle

import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.EipFragmentFamilyInvoiceBinding
import ltd.deepblue.eip.http.model.FamilyMember
import ltd.deepblue.eip.http.model.FamilyModel
import ltd.deepblue.eip.ui.adapter.viewpager.FamilyInvoiceViewPagerAdapter
import ltd.deepblue.eip.ui.fragment.base.DataBindingFragment
import ltd.deepblue.eip.utils.user.UserSession

class FamilyInvoiceFragment : DataBindingFragment<EipFragmentFamilyInvoiceBinding>() {
    var familyModel: FamilyModel = FamilyModel()

    companion object {
        private const val ARG_FAMILY_MODEL = "familyModel"

        fun newInstance(familyModel: FamilyModel): FamilyInvoiceFragment {
            val args = Bundle()
            val fragment = FamilyInvoiceFragment()
            // Kept in the arguments too, so a fragment the system recreates gets the model back.
            fragment.familyModel = familyModel
            args.putSerializable(ARG_FAMILY_MODEL, familyModel)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.eip_fragment_family_invoice


    override fun initView() {
        super.initView()
        // The argument copy wins. If it is absent or not a FamilyModel, the field is kept, which
        // is an empty FamilyModel when newInstance was bypassed.
        familyModel = arguments?.getSerializable(ARG_FAMILY_MODEL) as? FamilyModel ?: familyModel
        val mData = ArrayList<FamilyMember>()
        //全部数据，实际上对应的userId为空
        val emptyMember = FamilyMember()
        emptyMember.nickName = "全部"
        emptyMember.UserId = ""
        mData.add(emptyMember)

        familyModel.Members.forEach {
            // Members with any other JoinStatus get no tab and are not registered in UserSession.
            if (it.JoinStatus == 0) {
                UserSession.getInstance().putMemberNickName(it)
                mData.add(it)
            }
        }

        val adapter = FamilyInvoiceViewPagerAdapter(
            childFragmentManager, familyModel.id, mData
        )
        binding.viewPager.adapter = adapter
        // The cap counts every entry in Members, not only the accepted ones: 10 members give 6,
        // and 3 members give 3.
        if (familyModel.Members.size > 6) {
            binding.viewPager.offscreenPageLimit = 6
        } else {
            binding.viewPager.offscreenPageLimit = familyModel.Members.size
        }
        // This runs after the adapter is set, so the tabs are built from the adapter's pages.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }
}
