/*
 * After opening the screen, the test lets the main looper run for about a second. It then prints
 * the visible text of the screen and of any dialog still showing, so the output shows what a user
 * would read first.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import ltd.deepblue.eip.ui.activity.WelcomeActivity;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;
import ltd.deepblue.eip.utils.sharedpreference.UrlPreference;

/**
 * The host's part of the start: brings up the backend stand-in, points the app at it, opens the
 * launcher screen under Robolectric and prints what it shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer().start();
        UrlPreference.getInstance().setUrl(server.baseUrl());
        LoginPreference.getInstance().setBaseUrl(server.baseUrl());
        LoginPreference.getInstance().setImAddress(server.imHost(), server.imPort());
        // The crash reporter is also pointed at a path under the backend's base URL.
        com.tencent.bugly.crashreport.CrashReport.setServerUrl(server.baseUrl() + "bugly");
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // There are 50 rounds of running queued main-thread work, each followed by a 20 ms sleep.
        // This gives work on other threads about a second to post its results back before the
        // screen is read.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (backend " + server.baseUrl() + ")");
        print(activity.getWindow().getDecorView());
        // Only the most recent dialog is printed, and only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        server.stop();
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Prints text views with non-empty text, then walks the children in order, so the output
        // follows the view tree depth first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
