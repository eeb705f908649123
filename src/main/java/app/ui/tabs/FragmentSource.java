/*
 * Gives FragmentSwitcher a fragment, a tag and a count for each position.
 */
package app.ui.tabs;

import androidx.fragment.app.Fragment;

public interface FragmentSource {

    Fragment getFragment(int position);

    String getFragmentTag(int position);

    int getCount();

}
