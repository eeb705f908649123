package ltd.deepblue.eip.ui.fragment.main.home

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.FragmentHome1Binding
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager
import ltd.deepblue.eip.ui.fragment.base.DataBindingFragment

/**
 * The home tab: one TabFragment1 page per child of the home ("Index") config item. Each page is
 * added under the tag of its place counted from 1, as TabFragment1 reloads its tasks only in the
 * page tagged "1".
 */
class HomeFragment3 : DataBindingFragment<FragmentHome1Binding>() {

    override fun getLayoutId(): Int = R.layout.fragment_home1

    override fun initView() {
        val pages = UIActionConfigManager.findItemByUiType("Index")?.Childs ?: emptyList()
        binding.viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment = TabFragment1.newInstance(pages[position])
            override fun getCount(): Int = pages.size
            override fun getPageTitle(position: Int): CharSequence? = pages[position].Name
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                childFragmentManager.findFragmentByTag("${position + 1}") ?: getItem(position).also {
                    childFragmentManager.beginTransaction().add(container.id, it, "${position + 1}").commitNowAllowingStateLoss()
                }
        }
    }

    companion object {
        fun newInstance(): HomeFragment3 = HomeFragment3()
    }
}
