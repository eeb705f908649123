/*
 * Serves a fixed list of fragments to a tab container through FragmentSource, looked up by
 * position, with a count equal to the list size.
 */
package ltd.deepblue.eip.ui.fragment.main.adapter;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.ui.tabs.FragmentSource;

public class FragmentListAdapter implements FragmentSource {

    private final List<Fragment> fragments;

    public FragmentListAdapter(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public String getFragmentTag(int position) {
        // The tag is the fragment's simple class name, so two fragments of the same class in the
        // list get the same tag.
        return fragments.get(position).getClass().getSimpleName();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
