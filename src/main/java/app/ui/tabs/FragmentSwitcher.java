/*
 * Shows one fragment at a time inside a container, and finds existing fragments through the
 * FragmentManager by the tag the source gives for each position. switchTo removes every tagged
 * fragment and adds a fresh one, while selectWithOptions keeps fragments alive and hides all but
 * the chosen one. currentPosition is set before each transaction and can be saved to and restored
 * from a Bundle.
 */
package app.ui.tabs;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentSwitcher {

    private static final String EXTRA_CURRENT_POSITION = "extra_current_position";
    private final FragmentManager fragmentManager;
    private final FragmentSource adapter;
    @IdRes
    private final int containerId;
    /**
     * -1 means nothing has been selected yet; setDefaultPosition and restoreState can replace it.
     */
    private int currentPosition = -1;
    /**
     * Used as the fallback when a saved Bundle lacks the position key.
     */
    private int defaultPosition = 0;

    public FragmentSwitcher(FragmentManager fragmentManager, FragmentSource adapter, @IdRes int containerId) {
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
        this.containerId = containerId;
    }

    /**
     * Only queues removals on the given transaction; nothing changes until the caller commits it.
     */
    private void removeAllFragments(FragmentTransaction transaction) {
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            removeFragment(i, transaction);
        }
    }

    /**
     * Adds whatever the source returns without checking for an existing tag, so callers look up
     * the tag or remove it first.
     */
    private void addFragment(int position, FragmentTransaction transaction) {
        Fragment fragment = adapter.getFragment(position);
        String tag = adapter.getFragmentTag(position);
        transaction.add(containerId, fragment, tag);
    }

    private void hideFragment(int position, FragmentTransaction transaction) {
        String tag = adapter.getFragmentTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A position whose tag is not in the manager is skipped, so hiding a position that was
        // never shown does nothing.
        if (fragment != null)
            transaction.hide(fragment);
    }

    private void removeFragment(int position, FragmentTransaction transaction) {
        String tag = adapter.getFragmentTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null)
            transaction.remove(fragment);
    }

    private void showFragment(int position, FragmentTransaction transaction) {
        String tag = adapter.getFragmentTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // The first time a position is shown, its fragment is added; later calls only show the
        // existing fragment.
        if (fragment == null) {
            addFragment(position, transaction);
        } else {
            transaction.show(fragment);
        }
    }

    public Fragment getCurrentFragment() {
        return getFragment(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns null when the manager holds no fragment under that position's tag.
     */
    public Fragment getFragment(int position) {
        String tag = adapter.getFragmentTag(position);
        return fragmentManager.findFragmentByTag(tag);
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key falls back to defaultPosition, and a null Bundle leaves
            // currentPosition unchanged.
            currentPosition = savedInstanceState.getInt(EXTRA_CURRENT_POSITION, defaultPosition);
        }
    }

    public void saveState(Bundle outState) {
        outState.putInt(EXTRA_CURRENT_POSITION, currentPosition);
    }

    public void removeAll() {
        removeAllAndCommit(false);
    }

    public void removeAllAndCommit(boolean allowStateLoss) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        removeAllFragments(transaction);
        // commit() throws if the host has already saved its state; commitAllowingStateLoss skips
        // that check, so the change may be lost on restore.
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public void reselectCurrent() {
        switchToPosition(currentPosition);
    }

    /**
     * For example, with three positions, switchTo(1, false) queues removal of any existing
     * fragments for 0, 1 and 2, then adds a new fragment for 1, all in one commit.
     */
    public void switchTo(int position, boolean allowStateLoss) {
        currentPosition = position;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The remove is queued before the add, so the old fragment under the same tag is gone
        // before the new one joins.
        removeAllFragments(transaction);
        addFragment(position, transaction);
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public void switchToPosition(int position) {
        switchTo(position, false);
    }

    public void setDefaultPosition(int position) {
        this.defaultPosition = position;
        // Seeds the selection only while none is set, so a restored or chosen position is kept.
        if (currentPosition == -1) {
            currentPosition = position;
        }
    }

    public void select(int position, boolean recreate) {
        selectWithOptions(position, recreate, false);
    }

    public void selectPosition(int position) {
        select(position, false);
    }

    /**
     * For example, with a count of 3, selectWithOptions(2, false, false) hides 0 and 1 if they
     * exist, and shows 2 or adds it if it never existed. With recreate set to true, 2 is removed
     * and added again instead.
     */
    public void selectWithOptions(int position, boolean recreate, boolean allowStateLoss) {
        currentPosition = position;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (position == i) {
                if (recreate) {
                    // The remove comes before the add, so the new instance takes the tag without
                    // two fragments sharing it after the commit.
                    removeFragment(position, transaction);
                    addFragment(position, transaction);
                } else {
                    showFragment(i, transaction);
                }
            } else {
                hideFragment(i, transaction);
            }
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }
}
