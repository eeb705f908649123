package ltd.deepblue.eip.ui.activity;

import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Web pages from outside the app (links tapped in the app's pages), shown like
 * ExternalWebViewActivity1; the open one can be closed from the page bridge.
 */
public class ExternalWebViewActivity extends ExternalWebViewActivity1 {
    private static WeakReference<ExternalWebViewActivity> instance;

    public static void closeInstance() {
        ExternalWebViewActivity activity = instance == null ? null : instance.get();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference<>(this);
    }
}
