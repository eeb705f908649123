/*
 * Writes two entries under one preferences name in a single call and reads each back. A key that
 * was never written gives the default passed in.
 */
package storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsStoreTest {

    @Test
    public void storesEveryEntryAndReadsThemBack() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> values = new LinkedHashMap<>();
        values.put("token", "t-1");
        values.put("channel", "web");
        SharedPrefsStore.putStrings(context, "store_test", values);
        assertEquals("t-1", SharedPrefsStore.getString(context, "store_test", "token", ""));
        assertEquals("web", SharedPrefsStore.getString(context, "store_test", "channel", ""));
        // A missing key returns the caller's default, here "none".
        assertEquals("none", SharedPrefsStore.getString(context, "store_test", "missing", "none"));
    }
}
