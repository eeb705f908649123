/*
 * Turns each configured tab into a ReceiveInvoicePageFragment page titled with the tab's Name. As
 * a FragmentStatePagerAdapter, it lets pages far from the current one be destroyed, with their
 * state saved.
 */
package ltd.deepblue.eip.ui.adapter.viewpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.ui.fragment.main.ReceiveInvoicePageFragment;

/**
 * The receive-invoice pages: one per configured tab, titled with the tab's name and listing the
 * tab's channels.
 */
public class ReceiveInvoiceViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<UIActionItem> tabs;

    public ReceiveInvoiceViewPagerAdapter(FragmentManager fm, List<UIActionItem> tabs) {
        super(fm);
        // A null tab list becomes an empty one, so getCount returns 0 instead of throwing.
        this.tabs = tabs == null ? new ArrayList<>() : tabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each page gets its tab's UIActionItem, from which it lists the channels.
        return ReceiveInvoicePageFragment.newInstance(tabs.get(position));
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).Name;
    }
}
