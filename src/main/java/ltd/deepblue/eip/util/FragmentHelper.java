package ltd.deepblue.eip.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentHelper {

    /**
     * Adds without removing first. Nothing happens if the activity is finishing, and commit()
     * applies later, not before this returns.
     */
    public static void addFragment(AppCompatActivity supportFragmentActivity, Fragment fragment, int i) {
        replaceFragment(supportFragmentActivity, fragment, i, false);
    }

    private static void replaceFragment(AppCompatActivity supportFragmentActivity, Fragment fragment, int i, boolean z) {
        if (supportFragmentActivity.isFinishing()) {
            return;
        }
        FragmentTransaction beginTransaction = supportFragmentActivity.getSupportFragmentManager().beginTransaction();
        if (z) {
            beginTransaction.remove(fragment);
        }
        beginTransaction.add(i, fragment);
        beginTransaction.commit();
    }
}
