/*
 * Adds a fragment to a container view through the activity's support fragment manager, and does
 * nothing once the activity is finishing. addFragment always passes removeFirst as false, so the
 * remove step never runs through the public method.
 */
package ltd.deepblue.eip.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentHelper {

    public static void addFragment(AppCompatActivity supportFragmentActivity, Fragment fragment, int containerViewId) {
        replaceFragment(supportFragmentActivity, fragment, containerViewId, false);
    }

    private static void replaceFragment(AppCompatActivity supportFragmentActivity, Fragment fragment, int containerViewId, boolean removeFirst) {
        if (supportFragmentActivity.isFinishing()) {
            return;
        }
        FragmentTransaction transaction = supportFragmentActivity.getSupportFragmentManager().beginTransaction();
        if (removeFirst) {
            transaction.remove(fragment);
        }
        transaction.add(containerViewId, fragment);
        // commit() throws IllegalStateException if it runs after the activity has saved its state.
        transaction.commit();
    }
}
