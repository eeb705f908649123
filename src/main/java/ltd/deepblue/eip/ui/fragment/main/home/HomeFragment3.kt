package ltd.deepblue.eip.ui.fragment.main.home

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.FragmentHome1Binding
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager
import ltd.deepblue.eip.ui.fragment.base.DataBindingFragment

/**
 * The home tab: one TabFragment1 page per child of the home ("Index") config item.
 */
class HomeFragment3 : DataBindingFragment<FragmentHome1Binding>() {

    override fun getLayoutId(): Int = R.layout.fragment_home1

    override fun initView() {
        val pages = UIActionConfigManager.findItemByUiType("Index")?.Childs ?: emptyList()
        // The pages are tagged by their number from 1: TabFragment1 reloads its task block after a
        // task is done only on the page tagged "1".
        binding.viewPager.adapter = object : PagerAdapter() {
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val transaction = childFragmentManager.beginTransaction()
                val page = childFragmentManager.findFragmentByTag("${position + 1}")?.also { transaction.attach(it) }
                    ?: TabFragment1.newInstance(pages[position]).also { transaction.add(container.id, it, "${position + 1}") }
                transaction.commitNowAllowingStateLoss()
                return page
            }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                childFragmentManager.beginTransaction().detach(item as Fragment).commitNowAllowingStateLoss()
            }
            override fun isViewFromObject(view: View, item: Any): Boolean = (item as Fragment).view === view
            override fun getCount(): Int = pages.size
            override fun getPageTitle(position: Int): CharSequence? = pages[position].Name
        }
    }

    companion object {
        fun newInstance(): HomeFragment3 = HomeFragment3()
    }
}
