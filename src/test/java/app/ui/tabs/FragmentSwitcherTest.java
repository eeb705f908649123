/*
 * Checks under Robolectric that FragmentSwitcher, given a two-page FragmentSource and the
 * activity's content container, keeps the selected tab added and shown and hides the one shown
 * before it. It also checks that the switcher reports the new position and fragment.
 */
package app.ui.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentSwitcherTest {

    @Test
    public void selectingATabShowsItAndHidesTheOthers() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment[] tabs = {new Fragment(), new Fragment()};
        // The source hands out fixed fragment instances with the tags "tab0" and "tab1", so the
        // assertions can compare fragments by identity.
        FragmentSwitcher switcher = new FragmentSwitcher(manager, new FragmentSource() {
            public Fragment getFragment(int position) { return tabs[position]; }
            public String getFragmentTag(int position) { return "tab" + position; }
            public int getCount() { return tabs.length; }
        }, android.R.id.content);

        switcher.selectPosition(0);
        // Runs the queued transactions at once, so the added and hidden states are settled before
        // the next selection and before the assertions.
        manager.executePendingTransactions();
        switcher.selectPosition(1);
        manager.executePendingTransactions();
        assertEquals(1, switcher.getCurrentPosition());
        assertSame(tabs[1], switcher.getCurrentFragment());
        assertTrue(tabs[0].isHidden());
        assertTrue(tabs[1].isAdded() && !tabs[1].isHidden());
    }
}
